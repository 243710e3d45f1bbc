/*
 * Runs on the IntentService worker thread. It fetches the instance-ID push token, posts it with
 * the saved phone to the server, records success in UserPrefs, and then gives the token to local
 * listeners. Any failure, whether in the token fetch, the network or the JSON, is only printed,
 * and in that case no completion broadcast is sent.
 */
package com.welroto.onelasttime.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.welroto.onelasttime.util.ApiUrls;
import com.welroto.onelasttime.util.AppKeys;
import com.welroto.onelasttime.util.HttpRequest;
import com.welroto.onelasttime.util.UserPrefs;

import org.json.JSONObject;

/**
 * Gets the push token and, unless the server already has it, sends it with the user's phone.
 * "registrationComplete" is broadcast with the token either way.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super(GcmIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		UserPrefs session = new UserPrefs(getApplicationContext());
		try {
			String token = InstanceID.getInstance(this).getToken(AppKeys.senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			// The saved flag makes the post happen once. It is set only when the reply's status is
			// 200, so a failed post is tried again the next time the service runs.
			if (!session.isGcmTokenRegistered()) {
				JSONObject json = new JSONObject();
				json.put("phone", session.getPhone());
				json.put("token", token);
				String response = new HttpRequest(ApiUrls.setGcmUrl).post(json.toString());
				if (new JSONObject(response).getInt("status") == 200) {
					session.setGcmTokenStatus(true);
				}
			}
			Intent registrationComplete = new Intent("registrationComplete");
			registrationComplete.putExtra("token", token);
			LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
