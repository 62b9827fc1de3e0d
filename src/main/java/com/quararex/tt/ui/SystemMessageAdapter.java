/*
 * Backs the system message list, where each row shows a formatted time, the message text and an
 * action button whose label depends on the message type. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, and bindView fills that holder for the given position. The
 * button listener is replaced on every bind, so it always refers to the current message and
 * position. A null message list makes the adapter report zero rows.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.util.TimeFormatter;

import java.util.List;

class SystemMessageAdapter extends BaseAdapter {
	
	final ViewTTSystemMessage owner;
	Context context;
	/**
	 * Unparameterized list of ContactInfo2 items, cast on each read.
	 */
	private List messages;
	
	private LayoutInflater inflater;
	private Handler handler = new Handler();
	
	public SystemMessageAdapter(ViewTTSystemMessage systemMessage,
			android.content.Context context, List messageList) {
		this.owner = systemMessage;
		this.context = context;
		this.messages = messageList;
		this.inflater = LayoutInflater.from(context);
	}
	
	private void bindView(int position, ViewHolder holder)
	{
		ContactInfo2 msg = (ContactInfo2) messages.get(position);
		holder.titleView.setText(TimeFormatter.formatTime(msg.time));
		holder.subtitleView.setText(msg.content);
		
		// Types 1, 2, 3, 5, 6 and 7 show the button with a type-specific label. Any other type,
		// including 4, hides it.
		switch (msg.type) {
		case 1:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.settings_install_now);
			break;
		case 2:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.settings_update_now);
			break;
		case 3:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.settings_invite_friend);
			break;
		case 5:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.settings_view_url);
			break;
		case 6:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.settings_call_now);
			break;
		case 7:
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(R.string.settings_view_contact);
			break;
		default:
			holder.actionButton.setVisibility(View.GONE);
			break;
		}
		
		// A fresh listener is attached on every bind, replacing the one left from the row's
		// previous position, even when the button is hidden.
		holder.actionButton.setOnClickListener(new ItemClickListener(this, msg, position));
	}
	
	
	public ContactInfo2 getMessage(int id) {
		// A null list yields null, while an index outside a non-null list still throws from get.
		return (messages == null) ? null : (ContactInfo2) messages.get(id);
	}
	
	public void setMessages(List messageList) {
		// The previous list object is cleared before the swap, so any other holder of that list
		// sees it emptied. Passing the same list again would leave it empty.
		if (messages != null) {
			messages.clear();
			messages = null;
		}
		messages =messageList;
	}

	@Override
	public int getCount() {
		return (messages == null) ? 0 : messages.size();
	}

	@Override
	public Object getItem(int id) {
		return getMessage(id);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the id, so ids shift when the list changes.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A recycled row already carries its holder, so findViewById runs only when a row is first
		// inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.system_message_item, null);
			
			holder = new ViewHolder(this);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.item_msg_time);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.item_msg_content);
			holder.actionButton = (Button) convertView.findViewById(R.id.item_msg_button);
            
			convertView.setTag(holder);
		}
		bindView(position, holder);
		return convertView;
	}

}
