/*
 * Handles the inbox response from HttpPostTask: it hides InboxFragment's progress bar, parses the
 * output into the static message list and binds a new MessageAdapter over that list to the
 * fragment's ListView.
 */
package com.welroto.onelasttime;

import android.view.View;

import com.welroto.onelasttime.ui.MessageAdapter;
import com.welroto.onelasttime.util.ResponseListener;

class InboxCallback implements ResponseListener{

    final InboxFragment fragment;

    InboxCallback(InboxFragment inboxFragment) {
        this.fragment = inboxFragment;
    }

    @Override
    public void onResponse(String output) {

        fragment.progressBar.setVisibility(View.GONE);
        InboxFragment.messages = fragment.parseMessages(output);
        // getActivity() returns null once the fragment is detached, so a response that arrives
        // late throws here and is only logged.
        try {
            InboxFragment.adapter = new MessageAdapter(fragment.getActivity().getApplicationContext(), R.layout.fragment_received_message, InboxFragment.messages);
            fragment.listView.setAdapter(InboxFragment.adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
