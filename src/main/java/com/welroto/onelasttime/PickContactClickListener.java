/*
 * A click handler that only delegates to SendMessageActivity.pickContact and keeps no state of its
 * own.
 */
package com.welroto.onelasttime;

import android.view.View;

class PickContactClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    PickContactClickListener(SendMessageActivity sendMessageActivity) {
        this.activity = sendMessageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.pickContact();


    }
}
