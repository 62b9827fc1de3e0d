/*
 * Loads FriendAppActivity's recommended app list on a worker thread and applies it on the UI
 * thread. The network copy is fetched when available and cached if clean; otherwise the cached
 * list is used. Either way, the chosen text is parsed into the activity's appList. Result 4 means
 * a non-empty list and -1 means none. onPostExecute gives the list to the adapter only on 4, but
 * refreshes the adapter in both cases.
 */
package com.quararex.tt.friend;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;

class FriendListLoadTask extends AsyncTask<Integer, Void, Integer> {
    final FriendAppActivity activity;

    FriendListLoadTask(FriendAppActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer loadFriendList(Integer... params) {
        // Renames the pool thread so its work can be told apart in thread dumps.
        Thread.currentThread().setName(FriendListLoadTask.class.getCanonicalName() + "#AsyncTask");
        String response = null;
        boolean hasNetWork = false;
        if (NetWorkUtil.isNetWorkAvailable()) {
            String token = activity.friendDataManager.getListTime();
            // 最多请求5次，失败时使用本地数据
            for (int i = 0; i < 5; i++) {
                response = activity.appDataProvider.fetchAppConf(token, DataUtil.getAppVersionCode());

                activity.handleResponse(response);

                // An empty body or one containing "StatusCode" counts as a failed attempt. The
                // cached list is kept and the loop sleeps 5 s, including after the last attempt.
                // Five straight failures therefore spend 25 s sleeping.
                if (TextUtils.isEmpty(response) || response.contains("StatusCode")) {
                    response = activity.friendDataManager.getListData();
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other body ends the loop. A body with an error code still falls back to
                    // the cache. Only a clean body replaces the cached list and sets hasNetWork,
                    // which parseRecommendList receives.
                    if (activity.appDataProvider.hasErrorCode(response)) {
                        response = activity.friendDataManager.getListData();
                    } else {
                        hasNetWork = true;
                        activity.friendDataManager.removeListData();
                        activity.friendDataManager.setListData(response);
                    }
                    break;
                }
            }
        } else {
            response = activity.friendDataManager.getListData();
        }

        // The previous list is emptied in place before the reference is replaced by the new parse
        // result.
        if (activity.appList != null) {
            activity.appList.clear();
        }
        activity.appList = activity.appDataProvider.parseRecommendList(response, hasNetWork);
        if (activity.appList != null && activity.appList.size() > 0) {
            return 4;
        } else {
            return -1;
        }
    }

    protected void onFriendListLoaded(Integer result) {
        super.onPostExecute(result);
        if (result.intValue() == 4) {
            activity.adapter.setAppList(activity.appList);
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadFriendList(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onFriendListLoaded(result);
    }
}
