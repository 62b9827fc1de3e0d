package com.quararex.recommend.ui;

import android.view.View;

import com.quararex.recommend.api.RecommendAPI;

/**
 * Loads the recommend list again.
 */
class TestButtonClickListener implements View.OnClickListener {

	final TestActivity activity;

	TestButtonClickListener(TestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		RecommendAPI.refresh(activity.getApplicationContext());
	}
}
