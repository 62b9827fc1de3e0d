package com.quararex.tt.friend.baseui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;

/**
 * Long press on an own album photo offers deleting it (item 22, handled in
 * BaseFriendActivity.onContextItemSelected); the add and progress tiles have no menu.
 */
class PhotoContextMenuListener implements View.OnCreateContextMenuListener {

	final BaseFriendActivity activity;

	PhotoContextMenuListener(BaseFriendActivity activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (activity.photoList == null || position >= activity.photoList.size()
				|| activity.photoList.get(position) == null
				|| BaseFriendActivity.progressTag.equals(((com.quararex.tt.dataprovider.PhotoInfo) activity.photoList.get(position)).path)) {
			return;
		}
		menu.setHeaderTitle(R.string.dialog_longclick_title);
		menu.add(0, 22, 0, R.string.imdroid_menu_delete);
	}
}
