/*
 * Opens SendMessageActivity from MessageListFragment with only the Flag extra set to 1, while
 * MessageItemClickListener also passes an id and text.
 */
package com.welroto.onelasttime;

import android.content.Intent;
import android.view.View;

class NewMessageClickListener implements View.OnClickListener {
    final MessageListFragment fragment;

    NewMessageClickListener(MessageListFragment messageListFragment) {
        this.fragment = messageListFragment;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SendMessageActivity.class);
        intent.putExtra("Flag",1);
        fragment.startActivity(intent);

    }
}
