package com.quararex.tt.weibo.ui;

import android.os.AsyncTask;

import com.quararex.tt.weibo.api.WeiboFacade;

import java.util.List;

/**
 * Loads the statuses of one Weibo account. A failed load shows the refresh bar and keeps the
 * statuses already shown.
 */
class LoadWeiboTask extends AsyncTask<Long, Void, List> {

	final ViewSinaActivity activity;

	LoadWeiboTask(ViewSinaActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress();
	}

	@Override
	protected List doInBackground(Long... params) {
		Thread.currentThread().setName(LoadWeiboTask.class.getCanonicalName() + "#AsyncTask");
		return WeiboFacade.getUserTimeline(params[0]);
	}

	@Override
	protected void onPostExecute(List result) {
		activity.hideProgress();
		if (result == null) {
			activity.showRefresh();
			return;
		}
		activity.weiboList.clear();
		activity.weiboList.addAll(result);
		activity.fillUserInfo();
		activity.adapter.notifyDataSetChanged();
		activity.downloadWeiboPic(activity.weiboList);
		activity.loadUserHeadPic();
	}
}
