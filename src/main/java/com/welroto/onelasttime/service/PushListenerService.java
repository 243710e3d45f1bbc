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
		Intent intent = new Intent("pushNotification");
		intent.putExtra("Message", data.getString("text"));
		intent.putExtra("Name", data.getString("name"));
		intent.putExtra("Number", data.getString("number"));
		intent.putExtra("Time", data.getString("timestamp"));
		// isAppInForeground returns false while the app is in front.
		if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			intent.setClass(getApplicationContext(), MessageActivity.class);
			intent.putExtra("Type", 1);
			new NotificationHelper(getApplicationContext()).showMessage(data.getString("name"),
					data.getString("text"), data.getString("timestamp"), intent);
		}
	}
}
