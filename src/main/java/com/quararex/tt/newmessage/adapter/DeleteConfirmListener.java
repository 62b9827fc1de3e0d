/*
 * Positive-button handler of the dialog built by GroupDeleteLongClickListener; it reads that
 * listener's group id and passes it to GroupHandleInterface's requestGroupSync.
 */
package com.quararex.tt.newmessage.adapter;

import android.content.DialogInterface;

import com.quararex.tt.group.member.GroupHandleInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    final GroupDeleteLongClickListener deleteListener;

    DeleteConfirmListener(GroupDeleteLongClickListener gdll){
        deleteListener = gdll;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        GroupHandleInterface.getInstance().requestGroupSync(deleteListener.friendId);
    }
}
