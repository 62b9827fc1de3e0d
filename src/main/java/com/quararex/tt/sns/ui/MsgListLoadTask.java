/*
 * Loads one page of notice messages in the background and merges it into the message list on the
 * main thread. loadMoreInBackground requests page pageIndex with 20 rows and parses it into
 * owner.noticePage; onLoadMoreResult cancels the progress dialog, picks the footer state and adds
 * the rows to messages. The loading flag is raised in onPreExecute and lowered only at the end of
 * onLoadMoreResult, so it covers the whole request. Result codes work as in LikeListLoadTask:
 * TYPE_ONE_IMAGE parsed, TYPE_TEXT silent failure, TYPE_MULTI_IMAGE request error.
 */
package com.quararex.tt.sns.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MsgListLoadTask extends AsyncTask<Void, Void, Integer> {
    final MsgListActivity owner;
    MsgListLoadTask(MsgListActivity activity) {
        this.owner = activity;
    }

    protected Integer loadMoreInBackground(Void... arg0) {
        Thread.currentThread().setName(MsgListLoadTask.class.getCanonicalName()+"#AsyncTask");
        Integer result = SnsViewUtil.TYPE_MULTI_IMAGE;
        // Only on the very first load (no noticePage yet, page 1) with a nonzero total is the
        // notify count set to 0 and event 16899 dispatched, before querying.
        if ((owner.noticePage == null) && (owner.pageIndex == 1)) {
            if (SnsFacade.getNotifyCount() > 0) {
                SnsFacade.setNotifyCount(0);
                UIEventCenter.dispatchEvent(16899, 0, null);
            }
        }
        SnsMediaRef ref = SnsFacade.getNotifyList(owner.pageIndex, 20);
        if ((ref != null) && (ref.code == 0) && (ref.data != null)) {
            JSONObject root = null;
            try {
                root = new JSONObject(ref.data);
            }  catch (JSONException e) {
                e.printStackTrace();
                // On failure pageIndex steps back one page but never below 1: a failed page 4
                // leaves 3, while a failed page 1 stays 1.
                if (owner.pageIndex > 1)
                    --owner.pageIndex;
                return SnsViewUtil.TYPE_TEXT;
            }
            // noticePage is overwritten here on the worker thread and read again in
            // onLoadMoreResult.
            owner.noticePage = SnsJsonParser.parseMessagePage(root);
            if (owner.noticePage != null) {
                result = SnsViewUtil.TYPE_ONE_IMAGE;
            } else {
                if (owner.pageIndex > 1)
                    --owner.pageIndex;
                result = SnsViewUtil.TYPE_TEXT;
            }
        } else {
            if (owner.pageIndex > 1)
                --owner.pageIndex;
            // A zero code without data fails silently; a null reference or non-zero code keeps
            // TYPE_MULTI_IMAGE.
            if ((ref != null) && (ref.code == 0))
                result = SnsViewUtil.TYPE_TEXT;
        }
        return result;
    }

    protected void onLoadMoreResult(Integer result) {
        if ((owner.progressDialog != null) && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
        // Footer state 4 shows only while pageIndex is below a noticePage.totalPages greater than
        // 1, otherwise state 3. A request or JSON failure keeps the previous noticePage for this
        // test.
        if ((owner.noticePage != null) && (owner.pageIndex < owner.noticePage.totalPages) && (owner.noticePage.totalPages > 1))
            owner.updateFooterState(4);
        else
            owner.updateFooterState(3);
        if (result == SnsViewUtil.TYPE_ONE_IMAGE) {
            // Page 1 replaces the list; later pages append a copy of the parsed rows.
            if (owner.pageIndex == 1)
                owner.messages.clear();
            if (owner.noticePage.rows != null)
                owner.messages.addAll(new ArrayList(owner.noticePage.rows));
            owner.adapter.notifyDataSetChanged();
        }
        if (result == SnsViewUtil.TYPE_MULTI_IMAGE) {
            SnsViewUtil.showRequestError(owner);
        }
        // Reset on every outcome, success or failure.
        owner.loading = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.loading = true;
        // Only the first page shows the progress dialog, which is built once and then reused.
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
        return loadMoreInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoadMoreResult(result);
    }

}
