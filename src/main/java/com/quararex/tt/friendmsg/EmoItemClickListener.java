package com.quararex.tt.friendmsg;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.util.EmoTable;

/**
 * Inserts the text of the tapped emoticon at the cursor; the texts of smileyTexts follow the
 * icons of the pages of row 0 in order.
 */
class EmoItemClickListener implements AdapterView.OnItemClickListener {

	final FriendComposeMessageActivity activity;

	EmoItemClickListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int index = position;
		for (int p = 0; p < activity.currentPage; p++) {
			index += EmoTable.counts[0][p];
		}
		if (activity.smileyTexts == null || index >= activity.smileyTexts.length) {
			return;
		}
		Editable text = activity.editText.getText();
		int cursor = Math.max(activity.editText.getSelectionStart(), 0);
		text.insert(cursor, FriendComposeMessageActivity.toSmileyText(activity.smileyTexts[index]));
	}
}
