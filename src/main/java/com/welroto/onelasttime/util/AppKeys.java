/*
 * Exposes the GCM sender id as one public, mutable static string.
 */
package com.welroto.onelasttime.util;

public class AppKeys {
	
	public static String senderId = "YOUR_GCM_SENDER_ID";
	
}
