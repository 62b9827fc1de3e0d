/*
 * Deletes the message saved in owner.currentItem on the server, then removes it from the list. The
 * worker sends its msgId alone through deleteNotify; onPostExecute removes the row at
 * owner.footerMode on success, or shows a failure toast.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsDetail;
import com.quararex.tt.sns.module.SnsMediaRef;

import java.util.ArrayList;

class MsgListDeleteItemTask extends AsyncTask<Void, Void, Boolean> {
    final MsgListActivity owner;
    MsgListDeleteItemTask(MsgListActivity activity) {
        this.owner = activity;
    }

    protected Boolean deleteItemInBackground(Void... nothing) {
        Thread.currentThread().setName(MsgListDeleteItemTask.class.getCanonicalName()+"#AsyncTask");
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(owner.currentItem.msgId);

        SnsMediaRef ref = SnsFacade.deleteNotify(ids);
        if ((ref != null) && (ref.code == 0))
            return true;
        return false;
    }

    protected void onDeleteItemResult(Boolean result) {
        if (result) {
            // The list may have changed since the menu was opened, so the row is removed only if
            // footerMode is still in range and holds the same msgId; otherwise the list is left as
            // it is.
            SnsDetail item = owner.footerMode < owner.messages.size() ? (SnsDetail) owner.messages.get(owner.footerMode) : null;
            if ((item != null) && (owner.currentItem.msgId == item.msgId)) {
                owner.messages.remove(owner.footerMode);
                owner.adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(owner, R.string.sns_detail_del_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return deleteItemInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDeleteItemResult(result);
    }

}
