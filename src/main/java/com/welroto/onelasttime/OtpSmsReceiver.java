/*
 * Fills in and submits the OTP automatically when a broadcast with action "OTP_VERIFY" arrives,
 * reading the code from its "otp" extra.
 */
package com.welroto.onelasttime;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welroto.onelasttime.receiver.SmsReceiver;
import com.welroto.onelasttime.util.NotificationHelper;

class OtpSmsReceiver extends SmsReceiver {
    final UserLoginActivity activity;

    OtpSmsReceiver(UserLoginActivity userLoginActivity) {
        super();
        this.activity = userLoginActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("OTP_VERIFY")) {
            String otp = intent.getStringExtra("otp");
            Log.v("Otp is","" + otp);
            boolean appInBackground = NotificationHelper.isAppInBackground(activity.getApplicationContext());
            // Acts only while the app is in the foreground; otherwise the code is ignored here. It
            // needs the otpInput that OtpSentCallback sets when the verification layout is shown.
            if(!appInBackground){
                activity.otpInput.setText(otp);
                activity.verifyOtp();
            }
        }
    }
}
