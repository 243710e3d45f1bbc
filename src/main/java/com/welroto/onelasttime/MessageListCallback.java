/*
 * Handles the HTTP reply for one page of messages: it hides the fragment's progress bar and clears
 * its loading flag so scrolling may ask again. It then parses the output and appends the parsed
 * entries to the fragment's list before refreshing the adapter.
 */
package com.welroto.onelasttime;

import android.view.View;

import java.util.ArrayList;

import com.welroto.onelasttime.util.ResponseListener;

class MessageListCallback implements ResponseListener {
    final MessageListFragment fragment;


    MessageListCallback(MessageListFragment messageListFragment) {
        this.fragment = messageListFragment;
    }

    @Override
    public void onResponse(String output) {

        fragment.progressBar.setVisibility(View.GONE);
        fragment.loading = false;
        ArrayList list = fragment.parseMessages(output);
        try {
            fragment.messages.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
