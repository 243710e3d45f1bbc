/*
 * Handles the sent-messages response from HttpPostTask: it hides OutboxFragment's progress bar,
 * parses the output into the static OutboxFragment.messages and binds a new MessageAdapter over
 * that list to the ListView.
 */
package com.welroto.onelasttime;

import android.view.View;

import com.welroto.onelasttime.ui.MessageAdapter;
import com.welroto.onelasttime.util.ResponseListener;

class OutboxCallback implements ResponseListener{

    final OutboxFragment fragment;

    OutboxCallback(OutboxFragment outboxFragment) {

        this.fragment = outboxFragment;
    }

    @Override
    public void onResponse(String output) {

        fragment.progressBar.setVisibility(View.GONE);
        fragment.messages = fragment.parseMessages(output);
        // getActivity() returns null once the fragment is detached, so a response that arrives
        // late throws here and is only logged.
        try {
            fragment.adapter = new MessageAdapter(fragment.getActivity().getApplicationContext(), R.layout.fragment_received_message, OutboxFragment.messages);
            fragment.listView.setAdapter(OutboxFragment.adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
