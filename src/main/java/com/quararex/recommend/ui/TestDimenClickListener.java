package com.quararex.recommend.ui;

import android.view.View;

import com.quararex.recommend.api.RecommendAPI;

/**
 * Opens the recommend page.
 */
class TestDimenClickListener implements View.OnClickListener {

	final TestActivity activity;

	TestDimenClickListener(TestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		RecommendAPI.openRecommendPage(activity);
	}
}
