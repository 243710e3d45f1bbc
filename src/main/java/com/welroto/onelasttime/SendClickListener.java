package com.welroto.onelasttime;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    SendClickListener(SendMessageActivity sendMessageActivity) {
        this.activity = sendMessageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.pickContact();


    }
}
