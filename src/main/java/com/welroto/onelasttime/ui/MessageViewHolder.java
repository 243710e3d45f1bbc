/*
 * Caches the four TextViews of one message row plus the MessageAdapter that created it, all set
 * through package-private fields.
 */
package com.welroto.onelasttime.ui;

import android.widget.TextView;

public class MessageViewHolder {
	final MessageAdapter adapter;
	
	TextView messageView;
	TextView nameView;
	TextView numberView;
	TextView timeView;
	
	public MessageViewHolder(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	
}
