/*
 * Adapts a list of Contact items to rows that each show one text, the item's getName. It inflates
 * message_list_single and caches the row's TextView in an ItemHolder stored as the row's tag.
 */
package com.welroto.onelasttime.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welroto.onelasttime.R;
import com.welroto.onelasttime.model.Contact;

import java.util.ArrayList;

public class MessageListAdapter extends ArrayAdapter<Contact> {
	LayoutInflater inflater;
	public MessageListAdapter(Context context, int resource, ArrayList<Contact> items) {
		super(context, resource, items);
		
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		
		// A recycled row already carries its holder as its tag, so inflation and findViewById run
		// only for new rows; inflating with a null parent leaves the layout root's own layout
		// params unapplied.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_single, null);
			holder = new ItemHolder(this);
			holder.messageText = (TextView) convertView.findViewById(R.id.messageText);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		holder.messageText.setText(getItem(position).getName());
		
		return convertView;
	}

}
