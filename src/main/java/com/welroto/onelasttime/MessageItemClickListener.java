/*
 * Opens SendMessageActivity for the tapped entry in MessageListFragment's list. It passes Flag 1,
 * the entry's contact id as "id" and its name as "text".
 */
package com.welroto.onelasttime;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welroto.onelasttime.model.Contact;

class MessageItemClickListener implements
        AdapterView.OnItemClickListener {

    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment messageListFragment) {
        this.fragment = messageListFragment;
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // The adapter item at the tapped position must be a Contact, or this cast throws
        // ClassCastException.
        Contact contact = (Contact)(fragment.listView.getAdapter().getItem(position));
        int messageId = contact.getContactId();
        String content = contact.getName();
        Intent intent = new Intent(fragment.getActivity(), SendMessageActivity.class);
        intent.putExtra("Flag",1);
        intent.putExtra("id",messageId);
        intent.putExtra("text",content);
        fragment.startActivity(intent);

    }
}
