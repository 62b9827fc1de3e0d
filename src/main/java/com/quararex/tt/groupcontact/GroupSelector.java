/*
 * Lets the user pick groups for one contact and writes the difference back through
 * GroupContactDao. reloadGroups snapshots the group infos and order from GroupCache, and
 * resetSelection records the contact's current groups as both initial and selected; both calls are
 * needed before showing the dialog or saving. The dialog edits selectedGroupIds directly.
 * addToGroups then applies the groups added and removeFromGroups the groups removed, compared with
 * the initial ids.
 */
package com.quararex.tt.groupcontact;

import android.content.Context;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.ui.ContactsEditActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GroupSelector {
	private HashMap groupInfos = new HashMap();
	ArrayList allGroupIds = new ArrayList();
	/**
	 * Filled by GroupCache.getGroupNames, which appends to the list rather than replacing it.
	 */
	private ArrayList initialGroupIds = new ArrayList();
	ArrayList selectedGroupIds = new ArrayList();
	public boolean changed = false;
	private Context context;
	private int rawContactId;

	public GroupSelector(Context context, int rawContactId) {
		this.context = context;
		this.rawContactId = rawContactId;
	}

	public void reload() {
		reloadGroups();
	}

	/**
	 * Adds the contact to each selected group it was not in at the start.
	 * ContactsEditActivity.mContactId is used when it is non-zero; otherwise the contactId
	 * argument is used.
	 */
	public void addToGroups(int contactId) {
		Iterator intIt = this.selectedGroupIds.iterator();
		GroupContactDao groupDao = new GroupContactDao(context);

		while (intIt.hasNext()) {
			int groupId = ((Integer) intIt.next()).intValue();
			if (!this.initialGroupIds.contains(Integer.valueOf(groupId))) {
				if (ContactsEditActivity.mContactId == 0) {
					groupDao.addContactToGroup(Integer.valueOf(contactId),
							Integer.valueOf(groupId));
				} else {
					groupDao.addContactToGroup(
							Integer.valueOf(ContactsEditActivity.mContactId),
							Integer.valueOf(groupId));
				}
			}
		}
	}

	/**
	 * With no groups, shows a notice. Otherwise it builds the names in allGroupIds order and
	 * checks those in selectedGroupIds, so dialog index i means allGroupIds.get(i). Example: ids
	 * [3, 5, 8] with 5 selected check only the second item.
	 */
	public void showGroupDialog(TextView textView) {
		if (this.allGroupIds.size() == 0) {
			TTAlertDialog.Builder showGroup = new TTAlertDialog.Builder(context);
			showGroup.setTitle(context.getString(R.string.group_hint));
			showGroup.setMessage(context.getString(R.string.group_no_data));
			showGroup.setPositiveButton(
					context.getString(R.string.btn_ok),
					new EmptyPositiveClickListener(this));
			showGroup.create();
			showGroup.show();
		} else {
			String[] items = new String[this.allGroupIds.size()];
			boolean[] selectedGroupItems = new boolean[this.allGroupIds.size()];
			int k = 0;
			Iterator intIt = this.allGroupIds.iterator();

			while (intIt.hasNext()) {
				int item = ((Integer) intIt.next()).intValue();
				items[k] = ((GroupInfo) this.groupInfos
						.get(Integer.valueOf(item))).name;
				++k;
			}
			intIt = this.selectedGroupIds.iterator();

			while (intIt.hasNext()) {
				int item = ((Integer) intIt.next()).intValue();
				if (this.allGroupIds.contains(Integer.valueOf(item))) {
					selectedGroupItems[this.allGroupIds.indexOf(Integer
							.valueOf(item))] = true;
				}
			}

			(new TTAlertDialog.Builder(context))
					.setTitle(
							context.getResources().getString(
									R.string.group_add_group))
					.setMultiChoiceItems(items, selectedGroupItems,
							new GroupChoiceListener(this))
					.setPositiveButton(R.string.alert_dialog_ok,
							new ConfirmClickListener(this, textView))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new EmptyNegativeClickListener(this)).create()
					.show();
		}

	}

	public String resetSelection() {
		String initialContactName = GroupCache
				.getGroupNames(this.rawContactId, this.initialGroupIds);
		this.selectedGroupIds.clear();
		this.selectedGroupIds.addAll(this.initialGroupIds);
		return initialContactName;
	}

	/**
	 * Joins the names of the selected groups with commas; when nothing is named, it shows the
	 * no-group placeholder in the hint colour.
	 */
	public void showSelectedGroupNames(TextView textView) {
		Iterator intIt = this.selectedGroupIds.iterator();
		StringBuilder groupname = new StringBuilder();

		while (intIt.hasNext()) {
			int groupId = ((Integer) intIt.next()).intValue();
			GroupInfo string = (GroupInfo) this.groupInfos.get(Integer
					.valueOf(groupId));
			if (null != string) {
				groupname.append(string.name);
				if (intIt.hasNext()) {
					groupname.append(",");
				}
			}
		}

		if (groupname.toString().equals("")) {
			textView.setText(context.getResources().getString(
					R.string.group_noname));
			textView.setTextColor(textView.getResources().getColor(
					R.color.text_color_login_hint));
		} else {
			textView.setText(groupname.toString());
			textView.setTextColor(textView.getResources().getColor(
					R.color.msginput));
		}

	}

	public void reloadGroups() {
		this.groupInfos.clear();
		GroupCache.getGroupInfos(this.groupInfos);
		this.allGroupIds.clear();
		GroupCache.getGroupOrder(this.allGroupIds);

		// Id 0 is the entry GroupDataLoader puts at the head of the order, and it is not offered
		// as a group to choose.
		if (this.allGroupIds.contains(Integer.valueOf(0))) {
			this.allGroupIds.remove(Integer.valueOf(0));
		}

	}

	/**
	 * Removes the contact, identified by ContactsEditActivity.mContactId, from each initial group
	 * that is no longer selected.
	 */
	public void removeFromGroups() {

		GroupContactDao groupDao = new GroupContactDao(context);
		Iterator intIt = this.initialGroupIds.iterator();

		while (intIt.hasNext()) {
			int groupId = ((Integer) intIt.next()).intValue();
			if (!this.selectedGroupIds.contains(Integer.valueOf(groupId))) {
				groupDao.removeContactFromGroup(ContactsEditActivity.mContactId,
						Integer.valueOf(groupId));
			}
		}

	}
}
