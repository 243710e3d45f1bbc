/*
 * Pairs a MessageListAdapter reference with one package-visible TextView field, messageText, which
 * the constructor leaves unset.
 */
package com.welroto.onelasttime.ui;

import android.widget.TextView;

public class ItemHolder {
	final MessageListAdapter adapter;
	
	TextView messageText;
	
	public ItemHolder(MessageListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	
}
