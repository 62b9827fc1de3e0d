/*
 * Dispatches update messages for the make-friend activity by their what code. Every branch writes
 * directly into the activity's lists, adapters and flags. Refresh messages carry serialized lists
 * in the message data under data0, data1, data2 or group_data_list. Codes 5 and 8214 use msg.obj
 * instead. A message missing a required list is dropped without changes, and unknown codes do
 * nothing.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.ReadFlag;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Update data.
 */
class MakeFriendHandler extends Handler {
	
	private final MainMakeFriendActivity activity;
	
	MakeFriendHandler(MainMakeFriendActivity mainFriendActivity) {
		activity = mainFriendActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Indicate quit group event
		case 5: {
			// msg.obj must be a Bundle, and a missing gid key reads as 0.
			Bundle bundleData = (Bundle) msg.obj;
			final long gid = bundleData.getLong("gid");
			activity.quitGroupDialog(gid);
			break;
		}
		case 10: {
			activity.updateBatchCount();
			break;
		}
		// Indicate the event of network alive or not
		case 14:
			// Only network type 3 sets mIsWifi; the adapter is then told, redrawn, and any open
			// swipe view is closed.
			activity.mIsWifi = (NetWorkUtil.getNetWorkAliveType() == 3);
			if (activity.mFriendListAdapterExp != null) {
				activity.mFriendListAdapterExp.setWifiOnly(activity.mIsWifi);
				activity.mFriendListAdapterExp.notifyDataSetChanged();
				activity.mExpListviewFriend.hideCurView();
			}
			break;

		// Indicate Refresh all the list
		case 15: {
			Bundle bundle = new Bundle(msg.getData());
			// Only data0 and data1 are checked, and the whole refresh is skipped if either is
			// null.
			if(null == bundle.getSerializable("data0") || 
			        null == bundle.getSerializable("data1")) {
			    break;
			}
			List<ContactItem> arrSearchList = (ArrayList<ContactItem>) bundle
					.getSerializable("data0");
			List<ContactItem> arrApplyList = (ArrayList<ContactItem>) bundle
					.getSerializable("data1");
			List<ContactItem> arrOthersList = (ArrayList<ContactItem>) bundle
					.getSerializable("data2");
			activity.mIsWifi = NetWorkUtil.getNetWorkAliveType() == 3;
			// Group 0 holds the user's own entry, plus the entry for id 10000 unless
			// isTTAssistHide() is true; both have disabled read flags.
			List<ContactItem> lstMine = new ArrayList<ContactItem>();
			ContactItem myItem = new ContactItem();
			myItem.flagState = new ReadFlag();
			myItem.flagState.enabled = false;
			myItem.contact = UserInfoInterface
					.getUserInfo(MessageInterface.getSelfImid());
			lstMine.add(myItem);
			if (!AppPreferences.isTTAssistHide()) {
				ContactItem sysItem = new ContactItem();
				sysItem.flagState = new ReadFlag();
				sysItem.flagState.enabled = false;
				sysItem.contact = UserInfoInterface.getUserInfo(10000);
				lstMine.add(sysItem);
			}
			// mWholeList is rebuilt in a fixed order: 0 own entries, 1 data1, 2 data2, 3 an empty
			// list for groups, 4 data0.
			activity.mWholeList.clear();
			activity.mWholeList.add(lstMine);
			activity.mWholeList.add(arrApplyList);
			activity.mWholeList.add(arrOthersList);
			activity.mWholeList.add(new ArrayList<ContactItem>());// for groups
			activity.mWholeList.add(arrSearchList);

			activity.mFriendListAdapterExp.setWifiOnly(activity.mIsWifi);
			activity.mFriendListAdapterExp.setFriendGroups(activity.mWholeList);

			activity.updateFriend();

			// The friend count comes from data0 and the new count from data1; any data1 entries
			// trigger loadFriendInfo(60000).
			activity.mFriendSize = arrSearchList.size();
			activity.mNewSize = arrApplyList.size();
			
			if (activity.mNewSize > 0) {
			    FriendListLoader.loadFriendInfo(60000);
			}
			// An empty data0 shows the empty layout and refreshes its content.
			if (arrSearchList.size() > 0) {
				activity.mLayoutEmpty.setVisibility(View.GONE);
			} else {
				activity.mLayoutEmpty.setVisibility(View.VISIBLE);
				activity.updateEmptyLayout();
			}
			// Refresh all the other views
			activity.initTitleText();
			activity.setListViewDisplay();
			DataCenter.notifyDataChange(77,0,null);
			break;
		}
		// Refresh title text
		case 16: {
			activity.initTitleText();
			activity.setListViewDisplay();
			break;
		}

		case 17: {
			// The loader's load is finished in every case; only on failure does the code toast
			// (while isActivityRun) and re-apply the list display.
			boolean success = msg.getData().getBoolean("bSuccess");
			FriendListLoader.finishLoad();
			if (!success) {
				if(activity.isActivityRun)
					Toast.makeText(activity, R.string.single_call_imid,
							Toast.LENGTH_SHORT).show();
				activity.setListViewDisplay();
			}
			break;
		}

		// fail to update own's logo
		case 18:
			if(activity.isActivityRun)
				Toast.makeText(activity, R.string.self_pic_update_error,
						Toast.LENGTH_SHORT).show();
			break;
			
		case 19:
			if(activity.isActivityRun)
				Toast.makeText(activity,
						R.string.self_pic_update_small, Toast.LENGTH_SHORT)
						.show();
			break;

		// Refresh contact list
		case 20:
		case 22:
		case 28:{
			// These codes only redraw the filter adapter, and only while search mode is on.
			if (activity.mIsSearchMode	&& activity.mFilterAdapter != null) {
				activity.mFilterAdapter.notifyDataSetChanged();
			}
			break;
		}
		case 24: {
			 Bundle bt = msg.getData();
			// Replaces the search results with data0 contacts, data1 name strings and data2
			// groups; data2 is not null-checked.
			if(null == bt.getSerializable("data0") || 
			        null == bt.getSerializable("data1")) {
			    break;
			}
			
			activity.mIsWifi = NetWorkUtil.getNetWorkAliveType() == 3;
			activity.mSearchList = (ArrayList<ContactItem>) bt
					.getSerializable("data0");
			activity.mLstName = (ArrayList<String>) bt
					.getSerializable("data1");
			activity.mSearchGroupList = (ArrayList<GroupData>) bt
					.getSerializable("data2");
			activity.mFilterAdapter.setCardMode(activity.mIsWifi);
			activity.mFilterAdapter.setContacts(activity.mSearchList);
			activity.mFilterAdapter.setFriendList(activity.mSearchGroupList);
			activity.mFilterAdapter.setExtraList(activity.mLstName);
			activity.mFilterAdapter.notifyDataSetChanged();
			break;
		}

		case 25:
			// Code 25 runs updateEmptyLayout before updateUnreg, and code 29 runs only
			// updateUnreg.
			activity.updateEmptyLayout();
			activity.updateUnreg();
		break;
		case 29:
			activity.updateUnreg();
			break;
		case 30:
			// A repeated code 30 after mTipsItem is set does nothing.
			if (activity.mTipsItem == null) {
				activity.updateTipsEnable();
			}
			break;
		case 31:
			activity.updateTipsImage();
			break;
		case 32:
			Toast.makeText(activity, R.string.public_btn_show_history, Toast.LENGTH_SHORT).show();
			break;
		case 33:
			Toast.makeText(activity, R.string.public_btn_subscribe, Toast.LENGTH_SHORT).show();
			break;
		case 8214:{
			// msg.obj must be a non-null Integer; the toast appears only for a count of exactly 1.
			int selectedCount = (Integer)msg.obj;
			if(selectedCount == 1){
				Toast.makeText(activity, R.string.gallery_selected, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 12296:{
			// Each adapter is redrawn only if it exists.
			if (activity.mFilterAdapter != null) {
				activity.mFilterAdapter.notifyDataSetChanged();
			}
			if (activity.mFriendListAdapterExp != null) {
				activity.mFriendListAdapterExp.notifyDataSetChanged();
			}
			break;
		}
		case 26:
		{
			// Clearing the old list before replacing it also empties it for anyone else still
			// holding that reference.
			activity.mGroupList.clear();
			activity.mGroupList = new ArrayList<GroupData>(GroupDataProvider.getAllGroups());
			activity.mFriendListAdapterExp.setGroupList(activity.mGroupList);
			activity.mFriendListAdapterExp.notifyDataSetChanged();

			// The fresh list from GroupDataProvider also goes to addPinyinGroup, and the filter
			// adapter is redrawn if present.
			activity.addPinyinGroup(activity.mGroupList);
			if (activity.mFilterAdapter != null){
			    activity.mFilterAdapter.notifyDataSetChanged();
			}
			break;
		}
		case 27:
		{
			Bundle bt = msg.getData();
			// Without group_data_list the current group list is left untouched.
			if(null == bt.getSerializable("group_data_list")) {
			    break;
			}
			activity.mGroupList.clear();
			activity.mGroupList = new ArrayList<GroupData>(
					(ArrayList<GroupData>)bt.getSerializable("group_data_list"));
			activity.mFriendListAdapterExp.setGroupList(activity.mGroupList);
			activity.mFriendListAdapterExp.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}

	}
}
