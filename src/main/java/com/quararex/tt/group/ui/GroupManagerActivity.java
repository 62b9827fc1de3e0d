package com.quararex.tt.group.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.ArrayList;

/**
 * 群管理: members, name, notify and top switches, clear history and delete.
 * Started with "group_id" and, from the chat list, "thread_id".
 */
public class GroupManagerActivity extends Activity implements View.OnClickListener, GroupEventListener {

	long groupId;
	long threadId;
	GroupData groupData;
	TextView titleText;
	TextView groupNameText;
	ScrollView scrollView;
	GridView memberGrid;
	GroupMemberAdapter memberAdapter;
	ArrayList memberList;
	int memberCount;
	boolean isRemoving;
	private SlipButton notifySwitch;
	private SlipButton topSwitch;
	private FriendPicLoader avatarLoader;

	Handler handler = new GroupManagerHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_manager_layout);

		groupId = getIntent().getLongExtra("group_id", 0);
		threadId = getIntent().getLongExtra("thread_id", groupId);
		groupData = GroupDataProvider.getGroupData(groupId);

		titleText = (TextView) findViewById(R.id.textview_title);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		memberGrid = (GridView) findViewById(R.id.group_member_grid);
		groupNameText = (TextView) findViewById(R.id.group_name_tv);
		findViewById(R.id.layout_group_name).setOnClickListener(this);
		((Button) findViewById(R.id.btn_clear_history)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_group_delete)).setOnClickListener(this);

		notifySwitch = (SlipButton) findViewById(R.id.slipbtn_group_notify);
		notifySwitch.setImageResource(R.drawable.bkg_switch_on, R.drawable.bkg_switch_off, 0);
		notifySwitch.initSwitchState(GroupDataProvider.isNotify(groupId));
		notifySwitch.setOnSwitchListener(new GroupSwitchListener(this));
		topSwitch = (SlipButton) findViewById(R.id.slipbtn_group_top);
		topSwitch.setImageResource(R.drawable.bkg_switch_on, R.drawable.bkg_switch_off, 0);
		topSwitch.initSwitchState(ChatInfoInvoke.isThreadNotify(groupId, 1, false));
		topSwitch.setOnSwitchListener(new ChatSwitchListener(this));

		boolean isOwner = groupData != null && groupData.getCreatorId() == MessageInterface.getSelfImid();
		avatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		memberAdapter = new GroupMemberAdapter(this, groupId, isOwner);
		memberAdapter.setAvatarLoader(avatarLoader);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setOnItemClickListener(new MemberItemClickListener(this, isOwner));

		if (groupData != null && groupData.getName() != null) {
			groupNameText.setText(groupData.getName());
		}
		handler.sendEmptyMessage(8);
		handler.post(new ScrollToTopRunnable(this));
		GroupUIObservable.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupUIObservable.unRegisterObserver(this);
		memberAdapter.clearItems();
		avatarLoader.release();
	}

	void setMemberIds(long[] ids) {
		if (groupData != null) {
			groupData.setMemberIds(ids);
		}
	}

	void refreshMembers() {
		memberList = GroupDataProvider.getMemberInfoList(groupId);
		if (memberList == null) {
			memberList = new ArrayList();
		}
		memberCount = memberList.size();
		memberAdapter.setItems(memberList);
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.layout_group_name:
			if (groupData != null) {
				Intent intent = new Intent(this, SettingNameActivity.class);
				intent.putExtra("group_data", groupData);
				startActivity(intent);
			}
			break;
		case R.id.btn_clear_history:
			new AlertDialog.Builder(this).setTitle(R.string.group_clear_history)
					.setMessage(R.string.group_clear_history_confirm)
					.setPositiveButton(R.string.btn_ok, new ClearHistoryClickListener(this))
					.setNegativeButton(R.string.btn_cancel, null).show();
			break;
		case R.id.btn_group_delete:
			new AlertDialog.Builder(this).setTitle(R.string.group_delete_quit)
					.setMessage(R.string.group_delete_quit_confirm)
					.setPositiveButton(R.string.btn_ok, new GroupDeleteClickListener(this, groupId))
					.setNegativeButton(R.string.btn_cancel, null).show();
			break;
		}
	}

	@Override
	public void onGroupEvent(int topic, int event, Object obj) {
		switch (topic) {
		case 20499:
			// 修改群名称结果
			if (event == 1) {
				handler.sendEmptyMessage(4);
			}
			break;
		case 20532:
			// 成员缓存已更新
			handler.sendMessage(handler.obtainMessage(8, obj));
			break;
		case 20486:
			// 成员操作结果
			handler.sendEmptyMessage(event == 1 ? 5 : 6);
			handler.sendEmptyMessage(8);
			break;
		case 20542:
		case 20543:
			if (obj instanceof Bundle && ((Bundle) obj).getLong("groupId") == groupId) {
				handler.sendEmptyMessage(9);
			}
			break;
		case 20529:
			if (obj instanceof Bundle) {
				GroupData removed = (GroupData) ((Bundle) obj).getSerializable("groupData");
				if (removed != null && removed.getGroupId() == groupId) {
					handler.sendEmptyMessage(1);
				}
			}
			break;
		case 20528:
			handler.sendEmptyMessage(4);
			break;
		case 20516:
			// 退群结果: the screen of the group that was quit closes
			if (event == 1 && obj instanceof Bundle && ((Bundle) obj).getLong("gid") == groupId) {
				handler.sendEmptyMessage(1);
			}
			break;
		}
	}
}
