/*
 * Dispatches taps in ChattingActivity's options list to activity actions, chosen by row position.
 * The same position means different actions in three layouts: peer 10000 with a TP package, any
 * other peer, and peer 10000 without a TP package. Each case calls into the activity or starts
 * another screen, then returns.
 */
package com.quararex.tt.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendRemarkActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.tp.TPPackageUtil;

class ChattingItemClickListener implements AdapterView.OnItemClickListener {
    final ChattingActivity activity;
    ChattingItemClickListener(ChattingActivity activity) { this.activity = activity; }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0, 1 and 3 respond only when the peer is subscribed; every other position
        // proceeds. The panels are closed before any action runs.
        if (UserInfoInterface.isUserSubscribed(this.activity.peerId) || !(position == 0 || position == 1 || position == 3)) {
            this.activity.closePanels();
            // Peer 10000 with a TP package has two actions: clear history and report. Any other
            // position does nothing.
            if (this.activity.peerId == 10000 && TPPackageUtil.isTpPackage()) {
                switch (position) {
                    case 0:
                        this.activity.clearHistory();
                        return;
                    case 1:
                        this.activity.reportPeer();
                        return;
                    default:
                        return;
                }
            } else if (this.activity.peerId != 10000 || TPPackageUtil.isTpPackage()) {
                switch (position) {
                    case 0:
                        this.activity.callPeer();
                        return;
                    case 1:
                        String peerName = ChatTextFormatter.getFriendName(this.activity.peerId);
                        FriendRemarkActivity.start(this.activity, this.activity.peerId, peerName);
                        return;
                    case 2:
                        this.activity.clearHistory();
                        return;
                    case 3:
                        // Starts SelectCreateActivity with model 3, subModel 302 and request code
                        // 3. For that model pair, SelectCreateHandler returns result code 13, with
                        // thread_type 1 and the new gid as uid.
                        Intent selectIntent = new Intent(this.activity, SelectCreateActivity.class);
                        selectIntent.putExtra("uid", this.activity.peerId);
                        selectIntent.putExtra("model", 3);
                        selectIntent.putExtra("subModel", 302);
                        this.activity.startActivityForResult(selectIntent, 3);
                        return;
                    case 4:
                        // friendStatus is refreshed and kept on the activity. User type 4 gets the
                        // follow dialog; every other type gets the block-or-report dialog.
                        this.activity.friendStatus = UserInfoInterface.getUserType(this.activity.peerId);
                        if (this.activity.friendStatus != 4) {
                            FriendActionHelper.showBlackOrReportDialog(this.activity, this.activity.peerId);
                            return;
                        } else {
                            FriendActionHelper.showFollowDialog(this.activity, this.activity.peerId, 4, 0);
                            return;
                        }
                    case 5:
                        this.activity.reportPeer();
                        return;
                    case 6:
                        this.activity.blockPeer();
                        return;
                    default:
                        return;
                }
            } else {
                // Peer 10000 without a TP package uses a three-entry layout. Here position 1
                // clears history instead of opening the remark screen, and position 2 reports.
                switch (position) {
                    case 0:
                        this.activity.callPeer();
                        return;
                    case 1:
                        this.activity.clearHistory();
                        return;
                    case 2:
                        this.activity.reportPeer();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
