package com.welroto.onelasttime.util;

public class ApiUrls {

	public static String loginUrl = "http://backend.example/onelasttime/v1/user/login";
	public static String otpVerifyUrl = "http://backend.example/onelasttime/v1/user/otpverify";
	public static String allMessagesUrl = "http://backend.example/onelasttime/v1/allmessages";
	public static String inboxUrl = "http://backend.example/onelasttime/v1/user/inbox";
	public static String sentUrl = "http://backend.example/onelasttime/v1/user/sent";
	public static String sendMessageUrl = "http://backend.example/onelasttime/v1/user/sendMessage";
	public static String setGcmUrl = "http://backend.example/onelasttime/v1/user/setgcm";
	
}
