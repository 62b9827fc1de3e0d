/*
 * Handles a friend context menu for the friendId and friendType fields that subclasses set, and
 * builds the block-or-report and report dialogs. Item 2 places a friend call, 5 calls the empty
 * onFriendAction hook for subclasses to override, 19 notifies the message type, 6 opens a relation
 * confirm dialog with kind 2, and 21 shows dialog 15.
 */
package com.quararex.tt.friend;

import android.app.Dialog;
import android.view.MenuItem;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.actions.YinyuanDialogs;
import com.quararex.tt.friendmsg.handler.FriendInterface;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.ui.BaseTTActivity;

public class FriendBaseActivity extends BaseTTActivity{

    protected void onFriendAction(long paramLong)
    {
    }

    @Override
    public boolean onContextItemSelected(MenuItem paramMenuItem)
    {
        switch (paramMenuItem.getItemId())
        {
        case 2:
            handleFriendAction(friendId);
            break;
        case 5:
            onFriendAction(friendId);
            break;
        case 19:
            FriendInterface.notifyMsgType(friendId, friendType);
            break;
        case 6:
            requestFriend(friendId);
            break;
        case 21:
            showDialog(15);
            break;
        }
        // Every item falls through to super, and its result is returned.
        return super.onContextItemSelected(paramMenuItem);
    }

    @Override
    protected Dialog onCreateDialog(int paramInt)
    {
        Dialog dialog;
        switch (paramInt)
        {
        case 15:
            dialog = new TTAlertDialog.Builder(this).setItems(R.array.black_or_report_friend, new FriendBaseDialogListener(this)).create();
            break;
        case 16:
            dialog = new TTAlertDialog.Builder(this).setItems(R.array.report_friend, new ReportFriendDialogListener(this)).create();
            break;
        default:
            dialog = super.onCreateDialog(paramInt);
        }
        return dialog;
    }

    private void requestFriend(long paramLong)
    {
        YinyuanDialogs.showRelationConfirmDialog(this, paramLong, 2);
    }

    /**
     * Calls only when the user's base info exists with groupCount 3; otherwise, including when no
     * profile is found, the call-fail dialog appears.
     */
    private void handleFriendAction(long friendId2)
    {
        ContactInfo localUserProfile = MakeFriendUserRequests.getUserBaseInfo(friendId2);
        if ((localUserProfile != null) && (localUserProfile.groupCount == 3))
        {
            CallCenter.sendMakeFriendCall(friendId2, false);
            return;
        }
        YinyuanDialogs.showCallFailDialog(this);
    }

    protected long friendId;
    protected int friendType;
}
