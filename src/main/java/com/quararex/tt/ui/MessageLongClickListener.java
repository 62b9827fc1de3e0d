/*
 * On a long press in the system message list, picks the message at the pressed position and opens
 * a dialog of actions from a string array. MessageActionListener then handles the chosen action
 * for that message.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo2;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener {

	final ViewTTSystemMessage owner;

	MessageLongClickListener(ViewTTSystemMessage systemMessage) {
		this.owner = systemMessage;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View paramView,
			int paramInt, long paramLong) {
		// The position indexes mMessageList directly, so that list must match the rows the adapter
		// shows.
		final ContactInfo2 message = (ContactInfo2) owner.mMessageList
				.get(paramInt);
		new TTAlertDialog.Builder(owner)
				.setTitle("请选择")
				.setItems(R.array.view_msg_longclick_item,
						new MessageActionListener(this, message)).create()
				.show();
		// Returning false reports the long press as not consumed.
		return false;
	}
}
