package com.quararex.tt.recommend;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands each download URL to whatever app handles ACTION_VIEW for it.
 */
class RecommendDownloadListener implements DownloadListener {
	final RecommendWebActivity activity;

	RecommendDownloadListener(RecommendWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
