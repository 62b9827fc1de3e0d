package com.quararex.tt.recommend;

import android.view.View;

class RecommendBackClickListener implements View.OnClickListener {
	final RecommendWebActivity activity;

	RecommendBackClickListener(RecommendWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
