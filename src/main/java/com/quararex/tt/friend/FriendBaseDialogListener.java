/*
 * Acts on the clicked position of a friend screen dialog. Position 0 opens the relation confirm
 * dialog for the current friend with argument 3. Position 1 opens managed dialog 16 only when chat
 * is ready. Otherwise it shows a not-logged-in toast. Other positions do nothing.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friend.actions.YinyuanDialogs;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;

class FriendBaseDialogListener implements DialogInterface.OnClickListener {

    final FriendBaseActivity activity;

    FriendBaseDialogListener(FriendBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                YinyuanDialogs.showRelationConfirmDialog(activity, activity.friendId, 3);
                break;
            case 1:
                // The readiness check runs on every click, so the toast appears each time until
                // chat becomes ready.
                if (MakeFriendAccountFacade.isChatReady()) {
                    activity.showDialog(16);
                } else {
                    Toast.makeText(activity, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
