package com.quararex.tt.newmessage.ui;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

/**
 * Moves the list cursor to the pressed row, which onContextItemSelected then reads, and shows the
 * greeting menu.
 */
class HiContextMenuListener implements View.OnCreateContextMenuListener {
	final TTMsgHiActivity activity;

	HiContextMenuListener(TTMsgHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo) || activity.hiAdapter == null) {
			return;
		}
		Cursor cursor = (Cursor) activity.hiAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		if (cursor != null) {
			activity.showHiMenu(menu, NotificationAdapterHelper.fromCursor(activity, cursor));
		}
	}
}
