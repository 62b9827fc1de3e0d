/*
 * Handles messages for SelectCreateActivity: reload the friend list (2), group creation success
 * (11), failure (12) or timeout (13), and contact data (8219). On success, the outcome depends on
 * the activity's model. Model 1 opens the new group chat. Model 2, and model 3 with subModel 302,
 * return result code 13 with thread_type 1 and the gid as uid. Model 3 with any other subModel
 * only closes the dialog and stays open.
 */
package com.quararex.tt.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;

import java.util.ArrayList;
import java.util.Iterator;

class SelectCreateHandler extends Handler {
    final SelectCreateActivity activity;

    SelectCreateHandler(SelectCreateActivity selectcreateactivity) {
        super();
        activity = selectcreateactivity;
    }

    public void handleMessage(Message msg) {
        Bundle bundle;
        switch (msg.what) {
            case 2: 
                FriendListLoader.loadOnlyFriendList();
                break;

            case 11: 
                if (activity.progressDialog != null) {
                    activity.progressDialog.cancel();
                }
                // The new id is read from the gid key of the message's bundle.
                bundle = msg.getData();
                if (activity.model == 1) {
                    ChatListActivity.startChatting(activity, 1, bundle.getLong("gid"));
                    activity.finish();
                } else if (activity.model == 2) {
                    Intent intent = activity.getIntent();
                    intent.putExtra("thread_type", 1);
                    intent.putExtra("uid", bundle.getLong("gid"));
                    activity.setResult(13, intent);
                    activity.finish();
                } else if (activity.model == 3 && activity.subModel == 302) {
                    Intent intent = activity.getIntent();
                    intent.putExtra("thread_type", 1);
                    intent.putExtra("uid", bundle.getLong("gid"));
                    activity.setResult(13, intent);
                    activity.finish();
                }
                break;

            case 12: 
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, R.string.group_create_failed, Toast.LENGTH_LONG).show();
                break;
            case 13: 
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, R.string.group_create_timeout, Toast.LENGTH_LONG).show();
                break;
            case 8219: 
                bundle = msg.getData();
                // If either list is missing, the message is ignored and the contact list is left
                // unchanged.
                if (bundle.getSerializable("data0") != null && bundle.getSerializable("data1") != null) {
                    ArrayList<ContactItem> list = (ArrayList<ContactItem>)bundle.getSerializable("data0");
                    ArrayList<ContactItem> list1 = (ArrayList<ContactItem>)bundle.getSerializable("data1");
                    if (activity.model == 3 && activity.subModel == 301) {
                        // Existing group members are not offered again
                        ArrayList<Long> memberids = GroupDataProvider.getMemberIdList(activity.uid);
                        if (memberids != null) {
                            Iterator<Long> i = memberids.iterator();
                            while (i.hasNext()) {
                                Long aLong = i.next();
                                // A new ContactItem wrapping the member's info serves as the
                                // lookup key. contains and remove match it only if
                                // ContactItem.equals treats it as equal to a listed item, and
                                // remove drops just the first such item.
                                ContactItem contactItem = new ContactItem();
                                contactItem.contact = UserInfoModule.getInstance().getUserInfo(aLong);
                                if (list.contains(contactItem)){
                                    list.remove(contactItem);
                                }
                                if (list1.contains(contactItem)){
                                    list1.remove(contactItem);
                                }
                            }
                        }
                    }
                    // data1 is passed first and data0 second.
                    activity.buildSections(list1, list);
                    activity.contactAdapter.notifyDataSetChanged();
                    // expandGroup is called for each index of sectionKeys, so every built section
                    // opens expanded.
                    for (int i = 0; i < activity.sectionKeys.size(); i++) {
                        activity.expandableListView.expandGroup(i);
                    }

                }
                break;
        }
    }
}
