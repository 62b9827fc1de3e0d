/*
 * Reads groups and group memberships from the Android contacts provider and publishes them to
 * GroupCache. loadAllData first loads non-deleted groups and settles a display order from three
 * sources: the cached order, the order saved in shared preferences and the ids just read. It then
 * stores the infos and the order. Next it reads every group-membership data row into a map from
 * group id to raw contact ids. GroupContactLoader.loadCount is set to 0, 1 and 3 as these stages
 * pass.
 */
package com.quararex.tt.groupcontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GroupDataLoader {
	private Context context;
	private boolean groupsLoaded;

	public GroupDataLoader(Context context) {
		this.context = context;
	}

	/**
	 * Writes each id followed by a slash under the key groupshoworder in the preferences file
	 * data, so [0, 3, 5] is stored as "0/3/5/". The commit call writes synchronously.
	 */
	public static void saveGroupOrder(ArrayList synOrder, Context context) {
		StringBuilder orders = new StringBuilder();
		for (Iterator weightIt = synOrder.iterator(); weightIt.hasNext();) {
			int order = ((Integer) weightIt.next()).intValue();
			orders.append(Integer.toString(order)).append("/");
		}

		SharedPreferences pre = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("groupshoworder", orders.toString());
		edit.commit();

	}

	/**
	 * Splits the saved string at each slash and appends the numbers to groupOrder; a trailing
	 * slash leaves an empty tail, which is not added. Example: "0/3/5/" gives 0, 3, 5, and "0/3/5"
	 * gives the same. A non-numeric piece makes Integer.valueOf throw NumberFormatException.
	 */
	private void parseGroupOrder(ArrayList groupOrder, String orderLong) {
		if (null != orderLong) {
			int groupCount;
			while ((groupCount = orderLong.indexOf("/")) != -1) {
				groupOrder.add(Integer.valueOf(orderLong.substring(0,
						groupCount)));
				orderLong = orderLong.substring(groupCount + 1);
			}
			orderLong = orderLong.substring(0, orderLong.length());
			if (!orderLong.equals(""))
				groupOrder.add(Integer.valueOf(orderLong));

		}
	}

	/**
	 * Runs only when the two lists differ as sets. Ids no longer loaded are removed from
	 * groupOrder, and newly loaded ids are appended, so the saved relative order is otherwise
	 * kept. Example: order [0, 4, 2] with loaded [0, 2, 7] becomes [0, 2, 7].
	 */
	private void mergeGroupOrder(ArrayList groupOrder, ArrayList loadedGroupId) {
		if (!loadedGroupId.containsAll(groupOrder)
				|| !groupOrder.containsAll(loadedGroupId)) {

			ArrayList bakOrder = new ArrayList();
			// Iterating over a copy lets ids be removed from groupOrder without breaking the
			// iteration.
			bakOrder.addAll(groupOrder);
			for (Iterator groupIt = bakOrder.iterator(); groupIt.hasNext();) {
				Integer groupId = (Integer) groupIt.next();
				// groupId is an Integer, so this removes by value, not by index.
				if (!loadedGroupId.contains(groupId))
					groupOrder.remove(groupId);
			}
			for (Iterator groupIt = loadedGroupId.iterator(); groupIt.hasNext();) {
				Integer groupId = (Integer) groupIt.next();
				if (!groupOrder.contains(groupId))
					groupOrder.add(groupId);
			}

		}
	}

	/**
	 * Decides the order and saves it. Id 0 is first put at the head of the loaded ids, so it takes
	 * part in every branch. With no saved order, the loaded ids are used as read. With an empty
	 * cached order, the saved one is parsed and merged. Otherwise the cached order is merged.
	 */
	private void applyGroupOrder(ArrayList groupOrder, HashMap groupInfos,
			ArrayList loadedGroupId) {
		SharedPreferences pre = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String showorder = pre.getString("groupshoworder", "-1");
		loadedGroupId.add(0, Integer.valueOf(0));
		if (showorder.equals("-1")) {
			groupOrder.clear();
			Integer groupId;
			for (Iterator groupit = loadedGroupId.iterator(); groupit.hasNext(); groupOrder
					.add(groupId))
				groupId = (Integer) groupit.next();

		} else if (groupOrder.size() == 0) {
			parseGroupOrder(groupOrder, showorder);
			mergeGroupOrder(groupOrder, loadedGroupId);
		} else {
			mergeGroupOrder(groupOrder, loadedGroupId);
		}
		saveGroupOrder(groupOrder, context);
	}

	/**
	 * Loads non-deleted groups. Known legacy system titles are renamed. Any exception stops the
	 * scan and leaves groupsLoaded false; rows read before it are kept.
	 */
	private void loadGroups(HashMap groupInfos, ArrayList loadedGroupId) {

		groupsLoaded = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Groups.CONTENT_URI, new String[] {
							ContactsContract.Groups._ID, ContactsContract.Groups.TITLE },
					ContactsContract.Groups.DELETED + " = 0", null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						int id = cursor.getInt(cursor
								.getColumnIndex(ContactsContract.Groups._ID));
						String title = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Groups.TITLE));
						if (title == null)
							title = "";
						// Legacy titles are matched ignoring case and replaced by their current
						// text. A title equal to the contact system group is skipped, since
						// continue in this do-while goes straight to moveToNext. A title
						// containing the old collection text is renamed.
						if (title.equalsIgnoreCase(context
								.getString(R.string.group_system_family_old)))
							title = context.getString(R.string.group_system_family);
						else if (title.equalsIgnoreCase(context
								.getString(R.string.group_system_friend_old)))
							title = context.getString(R.string.group_system_friend);
						else if (title.equalsIgnoreCase(context
								.getString(R.string.group_system_worker_old)))
							title = context.getString(R.string.group_system_worker);
						else if (title.equalsIgnoreCase(context
								.getString(R.string.group_system_focus_old)))
							title = context.getString(R.string.group_system_focus);
						else if (title.equalsIgnoreCase(context
								.getString(R.string.group_system_contact)))
							continue;
						else if (title
								.contains(context
										.getString(R.string.group_collection_old)))
							title = context
									.getString(R.string.group_collection);

						GroupInfo groupInfo = new GroupInfo();
						groupInfo.name = title;
						loadedGroupId.add(Integer.valueOf(id));
						groupInfos.put(Integer.valueOf(id), groupInfo);
					} while (cursor.moveToNext());
				}
				// Set only when the query returned a cursor, so an empty group table still counts
				// as loaded.
				groupsLoaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds a map from group id to the set of its raw contact ids, using every group-membership
	 * data row, and records each member raw contact id in groupRawContactId; repeated rows add
	 * nothing. Start and end times are logged for timing.
	 */
	@SuppressLint("UseValueOf")
	@SuppressWarnings("unchecked")
	private void loadContactGroupMembership(HashMap contactGroups,
			HashSet groupRawContactId) {
		AppLogger.debug("LoadData", Long.toString(System.currentTimeMillis()));

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data.RAW_CONTACT_ID,
							ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID },
					ContactsContract.Data.MIMETYPE + " =?",
					new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE },
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Integer rawContactId = cursor
								.getInt(cursor
										.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
						Integer groupId = cursor
								.getInt(cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
						groupRawContactId.add(rawContactId);
						HashSet contactSet;
						if (contactGroups.containsKey(groupId)) {
							contactSet = (HashSet) contactGroups.get(groupId);
							if (!contactSet.contains(rawContactId))
								contactSet.add(rawContactId);
						} else {
							contactSet = new HashSet();
							contactSet.add(rawContactId);
							contactGroups.put(groupId, contactSet);
						}
					} while (cursor.moveToNext());
				} else {
					AppLogger.debug("LoadData", "Data\u8868\u4e3a\u7A7A");
				}
			} else {
				AppLogger.debug("LoadData", "Data\u8868\u4e3a\u7A7A");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			AppLogger.debug("LoadData", Long.toString(System.currentTimeMillis()));

		}
	}

	public void loadAllData() {
		AppLogger.debug("LoadData", "loadAllData");
		GroupContactLoader.loadCount = 0;

		HashMap groupInfos = new HashMap();
		ArrayList groupOrder = new ArrayList();
		ArrayList loadedGroupId = new ArrayList();

		groupOrder.clear();
		GroupCache.getGroupOrder(groupOrder);

		loadGroups(groupInfos, loadedGroupId);

		// If the group query failed, the cached group infos and order are left as they were, but
		// memberships are still reloaded below.
		if (groupsLoaded) {
			applyGroupOrder(groupOrder, groupInfos, loadedGroupId);

			GroupCache.setGroupInfos(groupInfos);
			GroupCache.setGroupOrder(groupOrder);
		}

		GroupContactLoader.loadCount = 1;
		AppLogger.debug("LoadData",
				"sendBroadcast.SERVICES_GROUPLISTISREADY");

		// GroupCache copied these entries, so clearing the local collections does not empty the
		// cache.
		groupInfos.clear();
		groupOrder.clear();
		loadedGroupId.clear();

		HashMap contactGroups = new HashMap();
		HashSet groupRawContactId = new HashSet();
		loadContactGroupMembership(contactGroups, groupRawContactId);

		GroupCache.setContactGroups(contactGroups);

		GroupContactLoader.loadCount = 3;
		AppLogger.debug("LoadData",
				"sendBroadcast.SERVICES_GROUPRAWCONTACTISREADY");
		GroupDataCenter.notifyDataChanged(31,
				0, null);

		contactGroups.clear();
		groupRawContactId.clear();

	}
}
