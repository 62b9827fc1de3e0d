package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;

/**
 * Long press on an album photo offers deleting it (item 22) and making it the default (item 23),
 * both handled in BaseSelfActivity.onContextItemSelected; the add tile has no menu.
 */
class AlbumContextMenuListener implements View.OnCreateContextMenuListener {

	final BaseSelfActivity activity;

	AlbumContextMenuListener(BaseSelfActivity activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (activity.mVctImages == null || position >= activity.mVctImages.size()
				|| activity.mVctImages.get(position) == null) {
			return;
		}
		menu.setHeaderTitle(R.string.dialog_longclick_title);
		menu.add(0, 22, 0, R.string.imdroid_menu_delete);
		menu.add(0, 23, 0, R.string.self_pic_set_default);
	}
}
