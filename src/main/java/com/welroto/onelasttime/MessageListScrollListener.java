/*
 * Requests the next page when the list is scrolled to its end, using the fragment's loading flag
 * so only one request is in flight; MessageListCallback clears the flag when the reply arrives.
 */
package com.welroto.onelasttime;

import android.widget.AbsListView;

class MessageListScrollListener implements AbsListView.OnScrollListener {

    final MessageListFragment fragment;

    MessageListScrollListener(MessageListFragment messageListFragment) {
        this.fragment = messageListFragment;
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Load more once the end of the list is reached
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0){
            if(!fragment.loading){
                fragment.loading = true;
                fragment.loadMessages();
            }

        }
    }
}
