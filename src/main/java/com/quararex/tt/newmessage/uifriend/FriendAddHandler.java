/*
 * Updates a FriendAddActivity from numbered messages. 11 replaces the unadded and recommended
 * lists from the bundle's data0 and data1, then redraws, refreshes the empty view and expands
 * every group. 12 marks an IM id as selected, and 13 only redraws. 14 expands the groups and may
 * select one, while 15 collapses groups starting at a given index.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

class FriendAddHandler extends Handler {

    FriendAddHandler(FriendAddActivity friendaddactivity) {
        activity = friendaddactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 0xb: // 11
                // Both lists must already exist; otherwise the message is only logged and the
                // screen stays unchanged.
                if (activity.unaddUsers != null && activity.recommendUsers != null) {
                    Bundle lBundle = message.getData();
                    if (activity.unaddUsers == null) {
                        activity.unaddUsers = new ArrayList<>();
                    } else {
                        // The lists are cleared and refilled in place, so the same list objects
                        // are kept rather than new ones assigned.
                        activity.unaddUsers.clear();
                    }
                    activity.unaddUsers.addAll((ArrayList) lBundle.getSerializable("data0"));
                    activity.recommendUsers.clear();
                    activity.recommendUsers.addAll((ArrayList) lBundle.getSerializable("data1"));
                    AppLogger.debug(FriendAddActivity.TAG, (new StringBuilder())
                            .append("mContactList ").append(activity.unaddUsers.size()).toString());

                    // The adapter is notified before updateEmptyView and expandAllGroups run on
                    // the refilled data.
                    activity.adapter.notifyDataSetChanged();
                    // 更新显示列表
                    activity.updateEmptyView();
                    activity.expandAllGroups();
                } else {
                    AppLogger.debug(FriendAddActivity.TAG, "mContactList or mPublicList is null");
                }
                break;

            case 0xc: // 12
                Bundle numBundle = (Bundle) message.obj;
                // A bundle without uIMId yields 0, which the check below ignores.
                final long imid = numBundle.getLong("uIMId", 0);
                AppLogger.debug(FriendAddActivity.TAG, (new StringBuilder()).append("imid:").append(imid).toString());
                if (imid != 0) {
                    activity.selectedSet.add(imid);
                    activity.adapter.notifyDataSetChanged();
                }
                break;

            case 0xd: // 13
                activity.adapter.notifyDataSetChanged();
                break;

            case 14: // '\016'
                activity.expandAllGroups();
                // Only arg1 above 0 selects a group; for example, arg1 2 expands all groups and
                // then selects group 2, while 0 only expands.
                if (message.arg1 > 0) {
                    activity.recommendList.setSelectedGroup(message.arg1);
                }
                break;

            case 15: // '\017'
                // An arg1 of 0 or less leaves the groups unchanged.
                if (message.arg1 > 0) {
                    activity.collapseGroupsFrom(message.arg1);
                }
                break;
        }
    }

    final FriendAddActivity activity;
}
