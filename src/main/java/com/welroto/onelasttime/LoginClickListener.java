/*
 * Forwards any click on the view it is attached to UserLoginActivity.checkSmsPermission, so the
 * SMS permission check runs first.
 */
package com.welroto.onelasttime;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    LoginClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.checkSmsPermission();

    }
}
