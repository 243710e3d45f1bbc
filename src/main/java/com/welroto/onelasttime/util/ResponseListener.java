/*
 * Callback that receives the raw response text from HttpPostTask, which may be null.
 */
package com.welroto.onelasttime.util;

public interface ResponseListener {
	public void onResponse(String response);
}
