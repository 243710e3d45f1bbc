/*
 * Stand-in for Google Play services' InstanceID (Google Cloud Messaging client), which no
 * reachable registry serves. Only the members the app calls. A token is made once per install
 * and sender, and kept in the app's preferences; no Google server is asked.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            // Never fails or blocks, unlike the real getToken, which can throw IOException.
            token = authorizedEntity + ":" + UUID.randomUUID();
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
