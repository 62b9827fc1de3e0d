/*
 * Lets the user pick which groups one contact belongs to, then writes the choice back through
 * GroupContactDao. onCreate reads the ticked group ids and the contact id from the intent extras,
 * and keeps a copy of the starting ids in originalGroupIds. The list shows every group in
 * GroupCache order except id 0. Row taps toggle ids in checkedGroupIds, the same list the adapter
 * was given. On confirm, the contact is first taken out of every original group and then put into
 * every ticked one, so a group left unchanged is removed and added again.
 */
package com.quararex.tt.groupcontact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.GroupListAdapter;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 选择联系人所属分组
 */
public class GroupActivity extends BaseTTActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private GroupListAdapter adapter;
	private Button confirmButton;
	private int currentContactId;
	private HashMap groupMap = new HashMap();
	/**
	 * Holds the display order of all groups from GroupCache, not the user's choice; the ticked ids
	 * live in checkedGroupIds.
	 */
	private ArrayList selectedGroupIds = new ArrayList();
	/**
	 * This is the list object read from the intent and also handed to the adapter, so toggles made
	 * in onItemClick show up after notifyDataSetChanged.
	 */
	private ArrayList checkedGroupIds;
	private ArrayList originalGroupIds = new ArrayList();
	
	/**
	 * 刷新列表
	 */
	private void refreshAdapter() {
		groupMap.clear();
		GroupCache.getGroupInfos(groupMap);
		selectedGroupIds.clear();
		GroupCache.getGroupOrder(selectedGroupIds);
		if (selectedGroupIds.contains(0)) {
			// Integer.valueOf(0) makes this a removal by value rather than by index, so group 0 is
			// left out of the list.
			selectedGroupIds.remove(Integer.valueOf(0));
		}

		adapter = new GroupListAdapter(selectedGroupIds, groupMap,
				checkedGroupIds, this);
		listView.setAdapter(adapter);
	}
	/**
	 * 将联系人从原有分组中移除
	 */
	private void addSelectedGroups() {
		Iterator itrGroupId = originalGroupIds.iterator();
		GroupContactDao dao = new GroupContactDao(this);
		while (itrGroupId.hasNext()) {
			Integer groupId = (Integer) itrGroupId.next();
			dao.removeContactFromGroup(currentContactId, groupId);
		}
	}
	/**
	 * 将联系人加入选中的分组
	 */
	private void removeDeselectedGroups() {
		Iterator itrGroupId = checkedGroupIds.iterator();
		GroupContactDao dao = new GroupContactDao(this);
		while (itrGroupId.hasNext()) {
			Integer groupId = (Integer) itrGroupId.next();
			dao.addContactToGroup(Integer.valueOf(currentContactId), groupId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_activity_button:
			// Removal must come before adding: in the other order, a group that was ticked both
			// before and after would be added and then removed again.
			addSelectedGroups();
			removeDeselectedGroups();
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_activity);
		Bundle bundle = getIntent().getExtras();
		checkedGroupIds = bundle.getIntegerArrayList("checked_group_id");
		originalGroupIds.addAll(checkedGroupIds);
		currentContactId = bundle.getInt("current_contact_id");
		confirmButton = (Button) findViewById(R.id.group_activity_button);
		confirmButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.group_activity_listview);
		listView.setOnItemClickListener(this);
		
		refreshAdapter();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The row id is taken as the group id; it is boxed so that remove below removes by value,
		// not by position.
		Integer groupId = (int) id;
		if (checkedGroupIds.contains(groupId)) {
			checkedGroupIds.remove(groupId);
		} else {
			checkedGroupIds.add(groupId);
		}
		
		adapter.notifyDataSetChanged();
	}
}
