package com.quararex.tt.recommend;

import android.os.AsyncTask;

/**
 * Opens the recommendation's detail address in the page, with the wait dialog up until it loads.
 */
class RecommendDetailTask extends AsyncTask<Integer, Void, String> {
	final RecommendWebActivity activity;
	final String address;

	RecommendDetailTask(RecommendWebActivity activity, String address) {
		this.activity = activity;
		this.address = address;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.show();
	}

	@Override
	protected String doInBackground(Integer... params) {
		Thread.currentThread().setName(RecommendDetailTask.class.getCanonicalName() + "#AsyncTask");
		return address;
	}

	@Override
	protected void onPostExecute(String url) {
		if (activity.isFinishing()) {
			return;
		}
		activity.webView.loadUrl(url);
	}
}
