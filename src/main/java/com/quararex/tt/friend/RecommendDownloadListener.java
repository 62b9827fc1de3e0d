/*
 * Hands each download the web view starts to the system as an ACTION_VIEW intent for its URL, so
 * another app handles the link instead of the page. The user agent, content disposition, MIME type
 * and length are not used.
 */
package com.quararex.tt.friend;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.quararex.tt.util.AppLogger;

class RecommendDownloadListener implements DownloadListener {
	final RecommendActivity activity;

	RecommendDownloadListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		AppLogger.debug("RecommendActivity", "onDownloadStart() url=" + url);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
