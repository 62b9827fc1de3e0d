/*
 * Handles the two-row block-or-report menu: the first row leads to the blacklist confirmation, and
 * the second leads to the report-reason list, which is offered only to a logged-in user.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

final class BlackOrReportListener
    implements android.content.DialogInterface.OnClickListener
{

    BlackOrReportListener(Context context, long l)
    {
        this.context = context;
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        switch(i)
        {
        case 0:
            // Operation type 3 selects the blacklist confirmation in showFollowDialog, which runs
            // its own login check; that branch does not read the action value 0.
            FriendActionHelper.showFollowDialog(context, userId, 3, 0);
            break;
        case 1:
            // A logged-out user gets a toast in place of the report list.
            if(MessageInterface.isFriLoggedIn())
            	FriendActionHelper.showReportDialog(context, userId);
            else
                Toast.makeText(context, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    final Context context;
    final long userId;
}
