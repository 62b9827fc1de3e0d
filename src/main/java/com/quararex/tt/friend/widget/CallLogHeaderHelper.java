package com.quararex.tt.friend.widget;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.cache.YinyuanRecordProvider;

/**
 * Fills the header row above the friend call log that leads to the past matches: its label and
 * how many records there are.
 */
public class CallLogHeaderHelper {

	public static void bind(LinearLayout header, TextView countText, TextView kindText) {
		kindText.setText(R.string.friend_yinyuan_past);
		countText.setText(String.valueOf(YinyuanRecordProvider.recordCount()));
	}
}
