/*
 * Lists the contact groups, leaving out id 0, and acts on the group the user taps. A tap stores
 * that group id in selectedGroupId and opens an options dialog. The dialog can lead to
 * openSendMessage or to pickRingtone, whose result onActivityResult saves for that same group. The
 * title add button opens the add-group dialog. The activity registers with GroupDataCenter; event
 * 31 posts run on the handler, which reloads the list unless isDestroyed is set. onResume and
 * onPause switch GroupContactLoader.needReload on and off.
 */
package com.quararex.tt.groupcontact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupContactManagerActivity extends BaseTTActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		DataChangeListener, Runnable {
	/** 标题栏增加按钮 */
	private ImageButton addButton;
	/** ListView适配器 */
	private GroupManagerAdapter groupAdapter;
	/**
	 * Set in onItemClick, and read later by openSendMessage and onActivityResult, so those act on
	 * the last group that was tapped.
	 */
	int selectedGroupId;
	/** 分组列表 */
	private ListView groupListView;
	/** 分组集合 */
	ArrayList groupList = new ArrayList();
	/** 分组名称 */
	HashMap groupNames = new HashMap();
	/** 分组信息 */
	HashMap groupInfos = new HashMap();
	/**
	 * Static, so one flag is shared by all instances of this activity: onCreate clears it and
	 * onDestroy sets it.
	 */
	private static boolean isDestroyed = false;
	/** 处理器 */
	Handler handler = new GroupContactManagerHandler(this);

	/**
	 * 提示铃声
	 * 
	 * @param requestCode
	 * @ReturnType void
	 */
	final void pickRingtone(int requestCode) {
		Intent intent;
		try {
			intent = new Intent("android.intent.action.RINGTONE_PICKER");
			// The picker opens with the phone's current default ringtone already marked, or with
			// the system default when none is set.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, 1);
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
					uri == null ? RingtoneManager.getDefaultUri(1) : uri);
			intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", false);
			intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
			intent.putExtra("android.intent.extra.ringtone.INCLUDE_DRM", false);
			intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
			intent.putExtra("android.intent.extra.ringtone.TITLE",
					getString(R.string.setting_system_ring_select));
			// The result arrives in onActivityResult with this requestCode; only code 0 is handled
			// there.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示分组选项
	 * 
	 * @ReturnType void
	 */
	private void showGroupOptions() {
		String[] strs = getResources().getStringArray(
				R.array.groupmanagershowmess);
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.group_select));
		builder.setCancelable(true);
		builder.setItems(strs, new GroupManagerDialogListener(this));
		builder.create();
		builder.show();

	}

	/**
	 * 读取分组
	 * 
	 * @ReturnType void
	 */
	private void loadGroups() {
		Log.d("moonfox", "" + System.currentTimeMillis());
		groupNames.clear();
		groupInfos.clear();
		GroupCache.getContactGroups(groupNames);
		GroupCache.getGroupInfos(groupInfos);
		groupList.clear();
		GroupCache.getGroupOrder(groupList);
		// Removing by value takes group 0 out of the order; if 0 is not in a non-empty list,
		// nothing changes.
		if (groupList.size() > 0)
			groupList.remove(Integer.valueOf(0));
		Log.d("moonfox", "" + System.currentTimeMillis());
	}

	/**
	 * 打开发送信息界面
	 * 
	 * @ReturnType void
	 */

	final void openSendMessage() {
		GroupInfo groupInfo = (GroupInfo) groupInfos.get(selectedGroupId);
		// A group with no GroupInfo entry is opened with an empty name.
		String groupName = groupInfo != null ? groupInfo.name : "";
		Intent intent = new Intent();
		intent.setClass(this, GroupSendMessageActivity.class);
		intent.putExtra("groupID", selectedGroupId);
		intent.putExtra("groupName", groupName);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and missing data return early, before the super call.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case 0:
			Uri uri = (Uri) data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				GroupContactDao dao = new GroupContactDao(this);
				// Saves the picked ringtone for selectedGroupId; a null URI leaves the group's
				// ringtone unchanged.
				dao.setCustomRingtone(selectedGroupId, uri);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnDataChange(int event, int subId, Object obj) {
		switch (event) {
		case 31:
			handler.post(this);
			break;
		}
	}

	/**
	 * refresh group list
	 * 
	 * @ReturnType void
	 */
	public void refreshGroupList() {
		AppLogger.debug("DragListActivity", "initGroupManagerList");
		loadGroups();
		if (groupAdapter == null) {
			groupAdapter = new GroupManagerAdapter(this);
			groupListView.setAdapter(groupAdapter);
		} else {
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		/** 增加组 */
		case R.id.btn_title_add:
			new GroupContactDialogs(this).showAddDialog();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, which is why this call comes
		// ahead of setContentView.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_contact_layout_groupmanager_draglist);
		addButton = (ImageButton) findViewById(R.id.btn_title_add);
		groupListView = (ListView) findViewById(R.id.groupListView);
		groupListView.setOnItemClickListener(this);
		addButton.setOnClickListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		GroupDataCenter.registerObserver(this);
		refreshGroupList();
		isDestroyed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GroupDataCenter.unregisterObserver(this);
		isDestroyed = true;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		// The row position indexes groupList directly, so groupList must stay in the same order as
		// the rows the adapter shows.
		selectedGroupId = ((Integer) groupList.get(position)).intValue();
		showGroupOptions();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared when paused and raised again in onResume, so needReload is on only while this
		// screen is in the foreground.
		GroupContactLoader.needReload = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		GroupContactLoader.needReload = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void run() {
		if (!isDestroyed)
			refreshGroupList();
	}

}
