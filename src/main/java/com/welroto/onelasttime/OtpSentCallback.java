/*
 * Receives the send-OTP response for UserLoginActivity. It closes the progress dialog and lets the
 * activity judge the output. On success it swaps to the verification layout and wires up the OTP
 * field and the verify button. VerifyClickListener keeps this callback so it can reach the
 * activity later.
 */
package com.welroto.onelasttime;

import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.welroto.onelasttime.util.ResponseListener;

class OtpSentCallback implements ResponseListener {
    final UserLoginActivity activity;
    final ProgressDialog dialog;

    OtpSentCallback(UserLoginActivity userLoginActivity, ProgressDialog dialog) {

        this.activity = userLoginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String output) {

        if(dialog.isShowing())
            dialog.dismiss();
        System.out.println("Output Received for Sending OTP is : " + output);
        boolean result = activity.handleSendOtpResponse(output);
        // On a false result the current screen stays as it is.
        if(result){
            //Based on the Result. Change the Login Screen
            activity.setContentView(R.layout.content_user_login_verification);
            // setContentView replaced the whole view hierarchy, so the toolbar, otpInput and
            // verifyButton must be looked up again. OtpSmsReceiver later writes to the otpInput
            // set here.
            Toolbar toolbar = (Toolbar)activity.findViewById(R.id.toolbar);
            activity.setSupportActionBar(toolbar);
            activity.otpInput = (EditText)activity.findViewById(R.id.editOTP);
            activity.verifyButton = (Button)activity.findViewById(R.id.verifyOTP);
            activity.verifyButton.setOnClickListener(new VerifyClickListener(this));
        }
    }
}
