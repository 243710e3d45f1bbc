/*
 * Runs one JSON POST off the main thread through HttpRequest and hands the raw response text to a
 * ResponseListener on the main thread. doInBackground calls sendRequest, which stores the reply in
 * lastResponse; onPostExecute then calls deliverResult.
 */
package com.welroto.onelasttime.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * asynchronous background HttpPostTask
 */
public class HttpPostTask extends AsyncTask {
	private String lastResponse = "NA";
	String url;
	String body;
	Context context;
	public ResponseListener listener = null;
	
	public HttpPostTask(Context context, String body, String url, ResponseListener listener) {
		this.url = url;
		this.body = body;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
	}

	protected Boolean sendRequest(String... params) {
		try {
			// HttpRequest.post returns null on any failure, so lastResponse becomes null in that
			// case.
			lastResponse = new HttpRequest(url).post(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns true; success is judged from lastResponse instead.
		return true;
	}
	 
	protected void deliverResult(Boolean result) {
		// The listener is called before the toast and also receives null on failure, so it must
		// handle null; a null listener throws here.
		listener.onResponse(lastResponse);
		if ( (lastResponse == null ) ){
			Toast.makeText(context, "Some Error Occured..Please Try Again..", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return sendRequest();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Boolean)result);
	}
}
