/*
 * Scans every SMS in an incoming delivery for a run of digits and sends the first match as a
 * global broadcast, so whatever listens for OTP_VERIFY can fill in the code without the user
 * typing it.
 */
package com.welroto.onelasttime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS. The first run of digits in a message is taken as the one-time password:
 * it is announced as an "OTP_VERIFY" broadcast with extra "otp".
 */
public class SmsReceiver extends BroadcastReceiver {

	private static final Pattern otpPattern = Pattern.compile("\\d+");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// One delivery can carry several PDUs, and each is parsed with the delivery's format
		// extra; every body containing digits yields its own broadcast, and a body with no digits
		// sends nothing.
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, bundle.getString("format"));
			Matcher matcher = otpPattern.matcher(sms.getMessageBody());
			if (matcher.find()) {
				Intent otpIntent = new Intent("OTP_VERIFY");
				otpIntent.putExtra("otp", matcher.group());
				context.sendBroadcast(otpIntent);
			}
		}
	}
}
