/*
 * Main-thread handler that applies friend list events to the friend activity. It shows toasts for
 * subscribe, unsubscribe and report results, and it refreshes either the search adapter or the
 * main adapter. Message 100 sets isLoading and asks FriendListLoader to load the list in the
 * current sort type. Message 8220 carries group and child lists in its data bundle; it hides the
 * loading layout, clears isLoading, fills the expandable list and updates the footer.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;

import java.util.ArrayList;
import java.util.List;

class FriendHandler extends Handler {

    final MainFriendActivity activity;

    FriendHandler(MainFriendActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 8225:
            Toast.makeText(activity, R.string.public_toast_subscribe,
                    Toast.LENGTH_SHORT).show();
            break;
        case 8226:
            Toast.makeText(activity, R.string.public_toast_unsubscribe,
                    Toast.LENGTH_SHORT).show();
            break;
        case 101:
            // In search mode only the search adapter is refreshed; otherwise any open row view is
            // hidden before the main adapter refreshes.
            if (activity.mSearchModel) {
                activity.mSearchAdapter.notifyDataSetChanged();
            } else {
                activity.mExpListView.hideCurView();
                activity.mAdapter.notifyDataSetChanged();
            }
            break;
        case 102:
            activity.mAdapter.notifyDataSetChanged();
            break;
        case 100:
            activity.isLoading = true;
            FriendListLoader.loadFriendListBySort(activity.mSortType);
            break;
        case 8214:
            Toast.makeText(activity, R.string.report_user_success,
                    Toast.LENGTH_SHORT).show();
            break;
        case 8220:
            // The loading state is reset before the data check, so a reply missing either list
            // still hides the loading layout and ends loading.
            activity.mLayoutLoading.setVisibility(View.GONE);
            activity.isLoading = false;
            
            Bundle msgBundle = msg.getData();
            if (msgBundle.getSerializable("data0") == null
                    || msgBundle.getSerializable("data1") == null) { // 如果数据为空，直接结束
                break;
            }
            List groupList = (ArrayList) msgBundle.getSerializable("data0");
            ArrayList childListData = (ArrayList) msgBundle.getSerializable("data1");
            // Sort type 1 fills the lists in pinyin order; any other value fills them by state.
            if (activity.mSortType == 1) {
                activity.fillListByPinYin(childListData, groupList);
            } else {
                activity.fillStateList(childListData, groupList);
            }
            activity.mExpListView.hideCurView();
            activity.mAdapter.notifyDataSetChanged();
            // Groups are expanded after the adapter refresh, with the count taken from mGroupList
            // as just filled.
            ChatTextFormatter.expandAllGroups(activity.mExpListView, activity.mGroupList.size());
            // mFriendSize comes from the size of the received group list, not the child list, and
            // is set before the footer is updated.
            activity.mFriendSize = groupList.size();
            activity.updateFooterLayout();
            break;
        default:
        }
    }

}
