package com.quararex.tt.ui;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.tt.recommend.RecommendDownloadWork;
import com.quararex.tt.recommend.RecommendFileCache;

import java.io.File;
import java.io.FileInputStream;

/**
 * Loads the recommend list of the more screen: from the server, else the copy kept in the
 * recommend file cache by the last load that succeeded.
 */
class LoadDataTask extends AsyncTask<Void, Void, String> {

	final MainMoreActivity activity;

	LoadDataTask(MainMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.mNodataLayout.setVisibility(View.GONE);
		activity.mWaitProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... params) {
		if (activity.mFileCache == null) {
			activity.mFileCache = new RecommendFileCache(activity);
		}
		String url = RecommendDownloadWork.listUrl;
		String data = activity.mDownloadWork.downloadDataList();
		try {
			if (data != null) {
				activity.mFileCache.put(url, data.getBytes("UTF-8"));
			} else if (activity.mFileCache.has(url)) {
				File file = activity.mFileCache.getFile(url);
				byte[] buf = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					int off = 0;
					int n;
					while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
						off += n;
					}
				} finally {
					in.close();
				}
				data = new String(buf, "UTF-8");
			}
		} catch (Exception e) {
			activity.handleException(e.toString());
		}
		if (data != null) {
			activity.getDataList(data);
		}
		return data;
	}

	@Override
	protected void onPostExecute(String data) {
		activity.mWaitProgress.setVisibility(View.GONE);
		activity.mHandler.sendEmptyMessage(3);
	}
}
