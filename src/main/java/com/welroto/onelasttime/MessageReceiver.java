/*
 * Turns local broadcasts sent to MessageActivity into inbox entries. A pushNotification action
 * builds a Message from the Message, Name, Number and Time extras, adds it to the static
 * InboxFragment list and tells its adapter to redraw. The registrationComplete and
 * sentTokenToServer actions leave the inbox unchanged.
 */
package com.welroto.onelasttime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welroto.onelasttime.model.Message;

class MessageReceiver extends BroadcastReceiver {

    final MessageActivity activity;

    MessageReceiver(MessageActivity messageActivity){
        this.activity = messageActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("registrationComplete")) {
            String token = intent.getStringExtra("token");
        } else if (intent.getAction().equals("sentTokenToServer")) {

        } else if (intent.getAction().equals("pushNotification")) {
            // Extra names match those read in MessageActivity.onNewIntent.
            Message msg = new Message(intent.getStringExtra("Message"),
                                     intent.getStringExtra("Name"),
                                   intent.getStringExtra("Number"),
                                intent.getStringExtra("Time"));
            InboxFragment.messages.add(msg);
            InboxFragment.adapter.notifyDataSetChanged();
        }
    }

}
