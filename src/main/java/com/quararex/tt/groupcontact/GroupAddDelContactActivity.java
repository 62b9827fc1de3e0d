/*
 * Shows candidate contacts for one group and lets the user add them to it or remove them from it,
 * depending on the isAdd extra. loadContacts fills candidateContacts and firstLetterMap;
 * getFirstLetter reads the map to give the ruler base class an index letter. refreshList creates
 * the adapter once and only notifies it on later loads. On confirm, selectedContacts, isAdd and
 * groupId go to a GroupMembershipThread. Group change event 31 posts run on the handler, so the
 * reload happens on the handler's thread and is skipped once the activity is destroyed.
 */
package com.quararex.tt.groupcontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.ui.BaseRulerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class GroupAddDelContactActivity extends BaseRulerActivity implements
		View.OnClickListener, DataChangeListener, Runnable {
	/** 选择的联系人 */
	public ArrayList selectedContacts = new ArrayList();
	/** 候选人 */
	public ArrayList candidateContacts = new ArrayList();
	/** 排序映射表 */
	HashMap firstLetterMap = new HashMap();
	/** 确定按钮 */
	private Button okButton;
	/** 取消按钮 */
	private Button cancelButton;
	/** 标题 */
	private TextView titleView;
	/** 是否加成员 */
	private boolean isAdd;
	/** GroupId */
	private Integer groupId;
	/** 加载图片 */
	protected ContactPhotoLoader photoLoader;
	/** ListView适配器 */
	GroupAddDelContactAdapter contactAdapter;
	/**
	 * Held per instance. It is reset in onCreate and set in onDestroy, so a
	 * refresh still queued after destruction is skipped.
	 */
	private boolean isDestroyed = false;
	/** 处理器 */
	private Handler handler = new GroupAddDelContactHandler(this);

	/**
	 * 刷新联系人列表
	 */
	private void refreshList() {
		loadContacts();
		if (contactAdapter == null) {
			contactAdapter = new GroupAddDelContactAdapter(this);
			mListView.setAdapter(contactAdapter);
		} else {
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 读取候选人
	 */
	private void loadContacts() {
		candidateContacts.clear();
		firstLetterMap.clear();
		if (isAdd) {
			// The set returned for this group id is the group's membership as used here; null is
			// treated as an empty group in the branch below.
			HashSet groupIds = GroupCache.getGroupIdsOfContact(groupId.intValue());
			Vector allContacts = DataCenter.getAllContacts();
			ContactInfo3 contact;
			int contactId;
			// The update clause runs after every pass of the loop body, so each contact gets an
			// entry in firstLetterMap, even if it is filtered out of the candidates.
			for (Iterator contactItr = allContacts.iterator(); contactItr.hasNext(); firstLetterMap
					.put(Integer.valueOf(contact.getContactId()),
							contact.displayName)) {
				contact = (ContactInfo3) contactItr.next();
				contactId = contact.getContactId();
				// In add mode, a contact is a candidate only when its id is not -1, it is not a
				// custom user, and it is not already in the group. For example, for members {5}
				// and contacts 5, 7 and -1, only 7 is offered.
				if (groupIds == null) {
					if (contactId != -1
							&& !CustomUserList.isCustomUserById(contactId)) {
						candidateContacts.add(Integer.valueOf(contact
								.getContactId()));
					}
				} else if (contactId != -1
						&& !CustomUserList.isCustomUserById(contactId)
						&& !groupIds.contains(Integer.valueOf(contactId))) {
					candidateContacts.add(Integer.valueOf(contact
							.getContactId()));
				}
			}

		} else {
			HashSet hashset = GroupCache.getGroupIdsOfContact(this.groupId
					.intValue());
			// In remove mode the candidates are exactly the current members. If there are none,
			// the list and firstLetterMap both stay empty.
			if (hashset != null) {
				candidateContacts.addAll(hashset);
				firstLetterMap = GroupListBuilder.buildGroupMap(candidateContacts);
			}
		}
		DataCenter.updateContactList(candidateContacts);
	}

	@Override
	public void OnDataChange(int event, int subId, Object obj) {
		switch (event) {
		case 31:
			handler.post(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新选中状态
	 * 
	 * @param total
	 */
	public void updateSelectedCount(int total) {
		String text = getString(R.string.group_btn_seleted_ok,
				Integer.toString(total));
		okButton.setText(text);
	}

	/**
	 * 首字母
	 * 
	 * @ReturnType Character
	 */
	@Override
	protected Character getFirstLetter(Object o) {
		Integer contactId = (Integer) o;
		// Returns null when the id has no entry; otherwise it returns the first character of the
		// mapped name.
		return firstLetterMap.get(contactId) == null ? null : Character
				.valueOf(((String) firstLetterMap.get(contactId)).charAt(0));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		/** 取消 */
		case R.id.btn_cancel:
			finish();
			break;
		/** 添加或移除组成员 */
		case R.id.btn_ok:
			// finish runs right after the thread starts, without waiting, so the membership change
			// may finish after this screen has closed.
			new GroupMembershipThread(this, selectedContacts, isAdd, groupId)
					.start();
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_contact_add);
		Intent intent = getIntent();
		// A missing groupID extra gives 0, and a missing isAdd extra means add mode.
		groupId = Integer.valueOf(intent.getIntExtra("groupID", 0));
		isAdd = intent.getBooleanExtra("isAdd", true);
		mListView = (ListView) findViewById(R.id.list_contact);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		photoLoader = new ContactPhotoLoader(this, R.drawable.default_contact_icon);
		titleView = (TextView) findViewById(R.id.contact_add_removr_title);
		if (isAdd) {
			titleView.setText(R.string.group_add_member);
		} else {
			titleView.setText(R.string.group_remove_member);
		}
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		mListView.setOnItemClickListener(new GroupAddDelItemClickListener(this));
		refreshList();
		GroupDataCenter.registerObserver(this);
		// Reset here when this instance is created.
		isDestroyed = false;
		initView();
		mListView.setOnScrollListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoLoader != null)
			photoLoader.stop();
		isDestroyed = true;
		GroupDataCenter.unregisterObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// needReload is raised on every resume; this class never lowers it in onPause.
		GroupContactLoader.needReload = true;
		if (photoLoader != null) {
			photoLoader.resume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void run() {
		// Guards handler posts that are still queued after onDestroy, so they do not reload into a
		// destroyed activity.
		if (!isDestroyed)
			refreshList();
	}

}
