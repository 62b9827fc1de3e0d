/*
 * Applies blacklist messages to a FriendBlacklistActivity. 8196 replaces the activity's list with
 * the bundle's data0 and redraws, and 8198 reloads the blacklist on success or shows a toast on
 * failure. Code 28741 recomputes the empty state, 12290, 12291 and 12293 redraw the adapter, and
 * other codes are ignored.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;

import java.util.ArrayList;

class BlacklistHandler extends Handler {

    BlacklistHandler(FriendBlacklistActivity friendblacklistactivity) {
        activity = friendblacklistactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 8196:
                Bundle data = message.getData();
                // The activity's field takes the new list before setData, so the adapter and the
                // activity hold the same list.
                activity.blacklistUsers = (ArrayList) data.getSerializable("data0");
                activity.updateEmptyState();
                activity.blacklistAdapter.setData(activity.blacklistUsers);
                activity.blacklistAdapter.notifyDataSetChanged();
                break;
            case 8198:
                if (message.getData().getBoolean("bSuccess")) {
                    FriendListLoader.loadBlackList();
                    break;
                } else {
                    Toast.makeText(activity, R.string.refreshing_black_list_failed_toast, Toast.LENGTH_SHORT).show();
                    break;
                }
            case 28741:
                activity.updateEmptyState();
                break;
            case 12290:
            case 12291:
            case 12293:
                // The adapter may not exist yet when these codes arrive, so the redraw is skipped
                // in that case.
                if (activity.blacklistAdapter != null) {
                    activity.blacklistAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    final FriendBlacklistActivity activity;
}
