/*
 * Builds each endpoint URL once, when the class loads, by appending a fixed path to the server
 * base address.
 */
package com.welroto.onelasttime.util;

public class ApiUrls {

	// The server's base address; the system property points the app at another server.
	static String server = System.getProperty("onelasttime.server", "http://backend.example");

	/**
	 * These are computed during class initialisation, so the system property must be set before
	 * ApiUrls is first used; changing it later has no effect.
	 */
	public static String loginUrl = server + "/onelasttime/v1/user/login";
	public static String otpVerifyUrl = server + "/onelasttime/v1/user/otpverify";
	public static String allMessagesUrl = server + "/onelasttime/v1/allmessages";
	public static String inboxUrl = server + "/onelasttime/v1/user/inbox";
	public static String sentUrl = server + "/onelasttime/v1/user/sent";
	public static String sendMessageUrl = server + "/onelasttime/v1/user/sendMessage";
	public static String setGcmUrl = server + "/onelasttime/v1/user/setgcm";
	
}
