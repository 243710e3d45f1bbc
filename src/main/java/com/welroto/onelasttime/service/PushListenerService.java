/*
 * Turns each push bundle into a pushNotification intent carrying Message, Name, Number and Time
 * extras. It then either broadcasts that intent locally or, when the app is in the background,
 * points the same intent at MessageActivity with Type 1 and hands it to NotificationHelper for the
 * notification.
 */
package com.welroto.onelasttime.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.welroto.onelasttime.MessageActivity;
import com.welroto.onelasttime.util.NotificationHelper;

/**
 * A push carries a message: its text, the sender's name and number, and its time
 * (yyyy-MM-dd HH:mm:ss). While the app is in front it goes to MessageActivity as a
 * "pushNotification" broadcast; otherwise it is shown as a notification that opens MessageActivity.
 */
public class PushListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		String message = data.getString("text");
		String name = data.getString("name");
		String time = data.getString("timestamp");
		Intent intent = new Intent("pushNotification");
		intent.putExtra("Message", message);
		intent.putExtra("Name", name);
		intent.putExtra("Number", data.getString("number"));
		intent.putExtra("Time", time);
		// A local broadcast reaches only receivers registered in this process, so when the app is
		// in front the message is delivered only if the open screen has registered for
		// pushNotification.
		if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			intent.setClass(getApplicationContext(), MessageActivity.class);
			intent.putExtra("Type", 1);
			new NotificationHelper(getApplicationContext()).showMessage(name, message, time, intent);
		}
	}
}
