package com.quararex.tt.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.DataCenter;

import java.util.Vector;

/**
 * The TT call statistics of the settings: how many entries of the call log are with TT friends
 * (the numbers that can be called through TT), out of all entries.
 */
public class TTCallStatsActivity extends BaseTTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ttcall_stats);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Vector callLogs = DataCenter.getCallLogs();
		int all = callLogs == null ? 0 : callLogs.size();
		int tt = 0;
		for (int i = 0; i < all; i++) {
			ContactDetail cd = (ContactDetail) callLogs.get(i);
			int index = DataCenter.getFriendIndexById(Long.valueOf(cd.getRowId()));
			if (index == 1 || index == 2) {
				tt++;
			}
		}
		((TextView) findViewById(R.id.textview_ttcall_count)).setText(getString(R.string.ttcall_stats_tt, tt));
		((TextView) findViewById(R.id.textview_call_count)).setText(getString(R.string.ttcall_stats_all, all));
	}
}
