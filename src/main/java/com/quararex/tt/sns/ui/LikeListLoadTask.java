/*
 * Loads one page of favorites for the like list in the background and merges it into the activity
 * on the main thread. loadInBackground requests page pageIndex with 20 entries and parses it into
 * owner.likePage; showResult then cancels the progress dialog and adds the page's users to
 * likeList. Both steps share owner.pageIndex and owner.likePage, written on the worker thread and
 * read after it finishes. The returned code picks the outcome: TYPE_ONE_IMAGE means parsed data,
 * TYPE_TEXT a silent failure, and TYPE_MULTI_IMAGE, the starting value, a request error.
 */
package com.quararex.tt.sns.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class LikeListLoadTask extends AsyncTask<Void, Void, Integer> {
    final LikeListActivity owner;
    LikeListLoadTask(LikeListActivity activity) {
        this.owner = activity;
    }

    protected Integer loadInBackground(Void... params) {
        Thread.currentThread().setName(LikeListLoadTask.class.getCanonicalName()+"#AsyncTask");
        SnsMediaRef ref = SnsFacade.getFavorites(
                owner.weiboId, owner.imId, owner.pageIndex, 20);
        Integer result = SnsViewUtil.TYPE_MULTI_IMAGE;
        // Every failure path rolls pageIndex back by one, so a failed load of page 3 leaves it at
        // 2, and a failed page 1 leaves 0.
        if ((ref != null) && (ref.code == 0) && (ref.data != null)) {
            JSONObject root = null;
            try {
                root = new JSONObject(ref.data);
            }  catch (JSONException e) {
                e.printStackTrace();
                --owner.pageIndex;
                return SnsViewUtil.TYPE_TEXT;
            }
            owner.likePage = SnsJsonParser.parseUserPage(root);
            if (owner.likePage != null) {
                result = SnsViewUtil.TYPE_ONE_IMAGE;
            } else {
                --owner.pageIndex;
                result = SnsViewUtil.TYPE_TEXT;
            }
        } else {
            --owner.pageIndex;
            if ((ref != null) && (ref.code == 0)) {
                result = SnsViewUtil.TYPE_TEXT;
            }
        }
        return result;
    }

    protected void showResult(Integer result) {
        if ((owner.progressDialog != null) && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
        owner.setFooterState(3);
        if (result == SnsViewUtil.TYPE_ONE_IMAGE) {
            // Page 1 replaces the list while later pages append; the users are copied into a new
            // ArrayList before adding.
            if (owner.pageIndex == 1)
                owner.likeList.clear();
            if (owner.likePage.users != null)
                owner.likeList.addAll(new ArrayList(owner.likePage.users));
            owner.likeAdapter.notifyDataSetChanged();
        }
        if (result == SnsViewUtil.TYPE_MULTI_IMAGE) {
            SnsViewUtil.showRequestError(owner);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the first page shows the progress dialog, which is created once and then reused.
        if (owner.pageIndex == 1) {
            if (owner.progressDialog == null) {
                owner.progressDialog = new ProgressDialog(owner);
                owner.progressDialog.setMessage(owner.getResources().getString(R.string.sns_loading));
            }
            owner.progressDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

}
