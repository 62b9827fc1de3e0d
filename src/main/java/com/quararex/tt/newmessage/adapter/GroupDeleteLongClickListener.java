/*
 * Long press on a group row shows a dialog with the group_logout message. Cancel only closes it,
 * while OK runs DeleteConfirmListener, which reads this listener's friendId.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;

class GroupDeleteLongClickListener implements View.OnLongClickListener {
    final long friendId;
    final MakeFriendFilterAdapter adapter;

    GroupDeleteLongClickListener(MakeFriendFilterAdapter adapter, long id){
        this.adapter = adapter;
        friendId = id;
    }
    @Override
    public boolean onLongClick(View v)
    {
        new TTAlertDialog.Builder(adapter.context)
        .setMessage(R.string.group_logout)
        .setNegativeButton(R.string.btn_cancel, null)
        .setPositiveButton(R.string.btn_ok, new DeleteConfirmListener(this))
        .create().show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
