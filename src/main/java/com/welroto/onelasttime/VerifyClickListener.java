/*
 * Starts OTP verification on a click by calling verifyOtp on the UserLoginActivity held by the
 * given OtpSentCallback.
 */
package com.welroto.onelasttime;

import android.view.View;

class VerifyClickListener implements View.OnClickListener {
    final OtpSentCallback callback;

    VerifyClickListener(OtpSentCallback otpSentCallback) {
        this.callback = otpSentCallback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.verifyOtp();

    }
}
