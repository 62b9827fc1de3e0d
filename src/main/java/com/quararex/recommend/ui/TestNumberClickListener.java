package com.quararex.recommend.ui;

import android.view.View;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.tt.R;

/**
 * Shows the current count of recommended apps with an update.
 */
class TestNumberClickListener implements View.OnClickListener {

	final TestActivity activity;

	TestNumberClickListener(TestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		TextView tv = (TextView) activity.findViewById(R.array.ip_dial);
		if (tv != null) {
			tv.setText("可更新数目：" + RecommendAPI.getUpdateCount(activity));
		}
	}
}
