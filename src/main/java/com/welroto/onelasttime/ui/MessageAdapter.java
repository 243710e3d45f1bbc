/*
 * Turns a list of Message objects into rows of a list view. getView inflates the
 * message_received_single layout only when it gets no recycled row. It then stores that row's four
 * TextViews in a MessageViewHolder, kept as the row's tag. When a row is reused, the holder is
 * read back from the tag instead. Every call then fills the row from the Message at that position.
 */
package com.welroto.onelasttime.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welroto.onelasttime.R;
import com.welroto.onelasttime.model.Message;
import com.welroto.onelasttime.util.UserPrefs;

import java.util.ArrayList;

public class MessageAdapter extends ArrayAdapter {
	ArrayList<Message> items = new ArrayList<Message>();
	Context context;
	LayoutInflater inflater;
	UserPrefs prefs;
	public MessageAdapter(Context context, int resource, ArrayList<Message> items) {
		super(context, resource, items);
		
		// The same list is also handed to the superclass, so getCount and getItem read the list
		// that ArrayAdapter wraps.
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		prefs = new UserPrefs(context);
		
	}
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built on every call, but when a recycled row is given it is replaced by the
		// one stored in that row's tag.
		MessageViewHolder viewHolder = new MessageViewHolder(this);
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.message_received_single, null);
			
			viewHolder.messageView = (TextView) convertView.findViewById(R.id.textMessage);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.senderName);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.senderNumber);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeStamp);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		
		viewHolder.messageView.setText(items.get(position).getMessage());
		// A name equal to the text "null", in any letter case, is shown as blank; getName must not
		// return a Java null here, or equalsIgnoreCase throws.
		viewHolder.nameView.setText( (items.get(position).getName().equalsIgnoreCase("null"))?"":items.get(position).getName() );
		// The number is wrapped in parentheses, so 555 is shown as (555).
		viewHolder.numberView.setText("("+items.get(position).getNumber()+")");
		viewHolder.timeView.setText(items.get(position).getTime());
		
		
		return convertView;
	}

}
