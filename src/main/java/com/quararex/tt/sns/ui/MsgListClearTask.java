/*
 * Deletes every loaded notice message in one request, then empties the message list on success.
 * The worker collects msgId from each SnsDetail in owner.messages; onPostExecute resets pageIndex
 * to 0, clears messages, sets footer state 3 and posts code 37 so MsgListHandler redraws the
 * adapter.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsDetail;
import com.quararex.tt.sns.module.SnsMediaRef;

import java.util.ArrayList;

class MsgListClearTask extends AsyncTask<Void, Void, Integer> {
    final MsgListActivity owner;
    MsgListClearTask(MsgListActivity activity) {
        this.owner = activity;
    }

    protected Integer deleteMessagesInBackground(Void... nothing) {

        Thread.currentThread().setName(MsgListClearTask.class.getCanonicalName()+"#AsyncTask");
        Integer result = SnsViewUtil.TYPE_MULTI_IMAGE;
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < owner.messages.size(); i++)
            ids.add(((SnsDetail) owner.messages.get(i)).msgId);
        // With no messages there is nothing to send, so the task ends silently with TYPE_TEXT.
        if (ids.size() <= 0)
            result = SnsViewUtil.TYPE_TEXT;
        else {
            SnsMediaRef ref = SnsFacade.deleteNotify(ids);
            if ((ref != null) && (ref.code == 0))
                result = SnsViewUtil.TYPE_ONE_IMAGE;
        }
        return result;
    }

    protected void onClearResult(Integer result) {
        if (result == SnsViewUtil.TYPE_ONE_IMAGE) {
            owner.pageIndex = 0;
            owner.messages.clear();
            owner.updateFooterState(3);
            owner.handler.sendEmptyMessage(37);
        } else if (result == SnsViewUtil.TYPE_MULTI_IMAGE) {
            SnsViewUtil.showRequestError(owner);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return deleteMessagesInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onClearResult(result);
    }


}
