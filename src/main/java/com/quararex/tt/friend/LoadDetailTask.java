/*
 * Finds the entry with the activity's appId in the recommended app list, then starts
 * LoadAppInfoTask for its details. The cached list is searched first. Only on a miss is the list
 * fetched from the network when available, cached if clean, and searched again. A match is stored
 * in appItem and returned as 4. No match returns -1, which shows the failure view.
 */
package com.quararex.tt.friend;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.download2.NetWorkUtil;

import java.util.ArrayList;
import java.util.Iterator;

class LoadDetailTask extends AsyncTask<Integer, Void, Integer> {
    final FriendAppDetailActivity activity;

    LoadDetailTask(FriendAppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer loadDetail(Integer... params) {
        Thread.currentThread().setName(LoadDetailTask.class.getCanonicalName() + "#AsyncTask");

        String response = activity.friendDataManager.getListData();
        ArrayList<AppItem> appList = activity.appDataProvider.parseRecommendList(response, false);
        boolean hasNetWork = false;
        // Null or empty parse results skip this search; the first entry with a matching id wins.
        if (appList != null && appList.size() > 0) {
            Iterator<AppItem> i = appList.iterator();
            while (i.hasNext()) {
                AppItem app = i.next();
                if (app.getId() == activity.appId) {
                    activity.appItem = app;
                    return 4;
                }
            }
        }

        // 本地数据中没有找到时再从网络获取
        if (NetWorkUtil.isNetWorkAvailable()) {
            // Unlike FriendListLoadTask there is a single request with no retry, so a failure
            // drops straight to the cached list.
            String token = activity.friendDataManager.getListTime();
            response = activity.appDataProvider.fetchAppConf(token, DataUtil.getAppVersionCode());

            activity.handleResponse(response);

            if (TextUtils.isEmpty(response) || response.contains("StatusCode")) {
                response = activity.friendDataManager.getListData();
            } else {
                if (activity.appDataProvider.hasErrorCode(response)) {
                    response = activity.friendDataManager.getListData();
                } else {
                    hasNetWork = true;
                    activity.friendDataManager.removeListData();
                    activity.friendDataManager.setListData(response);
                }
            }
        } else {
            response = activity.friendDataManager.getListData();
        }

        // Empties the cache-parsed list before it is replaced by a parse of the chosen text, with
        // hasNetWork marking fresh data.
        if (appList != null) {
            appList.clear();
        }
        appList = activity.appDataProvider.parseRecommendList(response, hasNetWork);
        if (appList != null && appList.size() > 0) {
            Iterator<AppItem> i = appList.iterator();
            while (i.hasNext()) {
                AppItem app = i.next();
                if (app.getId() == activity.appId) {
                    activity.appItem = app;
                    return 4;
                }
            }
        }
        // Also reached when the freshly parsed list has no entry with a matching id.
        return -1;
    }

    protected void onDetailLoaded(Integer result) {
        super.onPostExecute(result);
        if (result.intValue() == 4) {
            activity.initFromIntent();
            // Cancels any earlier detail task with interruption. A cancelled AsyncTask does not
            // reach onPostExecute, so only the new task's outcome is shown.
            if (activity.detailTask != null) {
                activity.detailTask.cancel(true);
                activity.detailTask = null;
            }
            activity.detailTask = new LoadAppInfoTask(activity);
            // The empty parameter array is fine because loadAppInfo never reads its parameters.
            activity.detailTask.execute(new Integer[0]);
        } else {
            activity.showFailed();
        }
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadDetail(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDetailLoaded(result);
    }
}
