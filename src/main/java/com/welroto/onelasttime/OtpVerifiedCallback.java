/*
 * Receives the verify-OTP response for UserLoginActivity. When handleVerifyOtpResponse accepts it,
 * the activity's name and phone are saved as the login and MessageActivity replaces the login
 * screen.
 */
package com.welroto.onelasttime;

import android.app.ProgressDialog;
import android.content.Intent;

import com.welroto.onelasttime.util.ResponseListener;

class OtpVerifiedCallback implements ResponseListener {


    final UserLoginActivity activity;
    final ProgressDialog dialog;

    OtpVerifiedCallback(UserLoginActivity userLoginActivity, ProgressDialog dialog) {
        this.activity = userLoginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String output) {

        System.out.println("Output Received for Sending OTP is : " + output);
        this.dialog.dismiss();
        boolean result = activity.handleVerifyOtpResponse(output);
        if(result){
            //Save Fields
            activity.session.saveLogin(activity.name,activity.phone);
            //Call Message Activity
            Intent intent = new Intent(activity, MessageActivity.class);
            activity.startActivity(intent);
            // finish removes the login activity from the back stack, so Back from MessageActivity
            // does not return to it.
            activity.finish();
        }
    }
}
