/*
 * Loads detail info for one app of FriendAppDetailActivity on a worker thread. The loading view is
 * shown first, then either the detail view or the failure view. The app id comes from appItem when
 * set, else from the activity's appId. Network, per-app cache or list cache supplies the text
 * parsed into appDetail. Result 4 means a detail was parsed and -1 means it was not.
 */
package com.quararex.tt.friend;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.tt.download2.NetWorkUtil;

class LoadAppInfoTask extends AsyncTask<Integer, Void, Integer> {
    final FriendAppDetailActivity activity;

    LoadAppInfoTask(FriendAppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer loadAppInfo(Integer... params) {
        Thread.currentThread().setName(LoadAppInfoTask.class.getCanonicalName() + "#AsyncTask");
        String response;
        if (NetWorkUtil.isNetWorkAvailable()) {
            int appId = activity.appId;
            if (activity.appItem != null) {
                appId = (int) activity.appItem.getId();
            }
            // The cached item time for this app is sent along with the request.
            String cache = activity.friendDataManager.getItemTime(appId);
            response = activity.appDataProvider.fetchAppInfo(appId, cache);

            activity.handleResponse(response);

            // An empty body or one containing "StatusCode" falls back to the cached list data, not
            // the per-app cache.
            if (TextUtils.isEmpty(response) || response.contains("StatusCode")) {
                response = activity.friendDataManager.getListData();
            } else {
                // When isValidResponse returns true, the cached item data for this app is used.
                // Otherwise the fetched body replaces that cache entry and is parsed.
                if (activity.appDataProvider.isValidResponse(response)) {
                    response = activity.friendDataManager.getItemData(appId);
                } else {
                    activity.friendDataManager.removeItemData(appId);
                    activity.friendDataManager.setItemData(appId, response);
                }
            }
        } else {
            response = activity.friendDataManager.getListData();
        }
        activity.appDetail = activity.appDataProvider.parseAppInfo(response);

        if (activity.appDetail != null) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the loading view appears before any network
     * work starts.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoading();
    }

    protected void onAppInfoLoaded(Integer result) {
        super.onPostExecute(result);
        if (result.intValue() == 4) {
            activity.showDetail();
        } else {
            activity.showFailed();
        }
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadAppInfo(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onAppInfoLoaded(result);
    }
}
