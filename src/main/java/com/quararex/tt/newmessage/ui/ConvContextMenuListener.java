package com.quararex.tt.newmessage.ui;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

/**
 * Remembers the pressed conversation in contextMenuConv, which onContextItemSelected acts on,
 * and shows its menu.
 */
class ConvContextMenuListener implements View.OnCreateContextMenuListener {
	final TTMsgActivity activity;

	ConvContextMenuListener(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		activity.contextMenuConv = null;
		if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo) || activity.convAdapter == null) {
			return;
		}
		Cursor cursor = (Cursor) activity.convAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		if (cursor != null) {
			activity.contextMenuConv = NotificationAdapterHelper.fromCursor(activity, cursor);
			activity.showConvMenu(menu, activity.contextMenuConv);
		}
	}
}
