package com.quararex.tt.newmessage.uifriend;

import android.content.DialogInterface;

class BlacklistActionListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Index into R.array.ttmsg_black_click: 0 lifts the block, 1 follows again, any other does
        // nothing. position was fixed when the row was tapped.
        switch (i) {
            default:
                break;

            case 0: // '\0'
                parent.activity.openFriendProfile(position);
                break;

            case 1: // '\001'
                parent.activity.openFriendOptions(position);
                break;
        }
    }

    BlacklistActionListener(BlacklistItemClickListener blackitemclicklistenerObj, int i) {
        parent = blackitemclicklistenerObj;
        position = i;
    }

    final BlacklistItemClickListener parent;
    final int position;
}
