package com.quararex.tt.sms.ui;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.sms.dataprovider.Conversation;

/**
 * Long press on a thread: the adapter's cursor goes to that row, and a menu headed by its
 * recipients offers the actions that MainMessageActivity.onContextItemSelected carries out on the
 * first recipient's number.
 */
class ConvListContextMenuListener implements View.OnCreateContextMenuListener {
	final MainMessageActivity activity;

	ConvListContextMenuListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Cursor cursor = activity.mListAdapter.getCursor();
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (cursor == null || !cursor.moveToPosition(position)) {
			return;
		}
		Conversation conv = Conversation.from(activity, cursor);
		menu.setHeaderTitle(conv.getRecipients().join(", "));
		menu.add(0, 1, 0, R.string.menu_view_contact);
		menu.add(0, 2, 0, R.string.imdroid_menu_call);
		menu.add(0, 48, 0, R.string.imdroid_menu_voip_call);
		menu.add(0, 18, 0, R.string.imdroid_menu_send_message);
		menu.add(0, 32, 0, R.string.imdroid_menu_delete);
	}
}
