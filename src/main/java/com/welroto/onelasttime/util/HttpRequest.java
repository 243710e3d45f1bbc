/*
 * Sends a string body as a UTF-8 JSON POST to a stored URL with the Apache HTTP client and returns
 * the response body as text.
 */
package com.welroto.onelasttime.util;

import android.app.Application;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequest extends Application {

	private String url;
	
	
	public HttpRequest(String url){
		setUrl(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public  String post(String body) {
		String result = null;
		HttpPost post = null;
		
		try {
			post = new HttpPost(url);
			StringEntity se = new StringEntity(body, HTTP.UTF_8);
			se.setContentType("application/json");
			post.setEntity(se);
			
			//start the HTTP POST request and read its response:
			HttpClient client = new DefaultHttpClient();
			// Blocks the calling thread until the response arrives, which is why HttpPostTask
			// calls this from its background thread.
			HttpResponse httpResponse = client.execute(post);
			HttpEntity entity = httpResponse.getEntity();
			result = EntityUtils.toString(entity) ;
			
		}catch(Exception e){
			// Any failure, such as an unreachable host or a malformed URL, is only printed, and
			// null is returned.
			e.printStackTrace();
		}
		finally {
			if(post != null) {
				// Runs on success and failure alike; by then the body has already been read into
				// result.
				post.abort();
			}
		}
		return result;
	}

}
