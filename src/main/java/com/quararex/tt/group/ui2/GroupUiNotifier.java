/*
 * Turns group-domain changes into GroupUIObservable events. Each method picks a fixed event code,
 * puts any payload into an android Bundle under fixed string keys, and broadcasts synchronously to
 * registered listeners. Listeners tell events apart by the first code and read payloads by key, so
 * the codes and keys here must match the listener side. The second argument carries a group id, an
 * operation type or a caller-given sub-code, or 0 when it is unused.
 */
package com.quararex.tt.group.ui2;

import android.os.Bundle;

import com.quararex.tt.group.data.GroupData;

import java.util.ArrayList;

/**
 * 负责组域到UI层的通知
 * 
 */
public class GroupUiNotifier {

	public static void notifyGroupLoaded() {
		GroupUIObservable.notifyGroupEvent(
				20481, 0, null);
	};

	/**
	 * The int groupId travels as the sub-code, with no payload.
	 */
	public static void notifyGroupAction(int groupId) {
		GroupUIObservable.notifyGroupEvent(
				20497, groupId, null);
	}

	/**
	 * The result is stored under the key "optType", while groupId goes in the sub-code slot.
	 */
	public static void notifyOptResult(int groupId, int result) {
		Bundle bundle = new Bundle();
		bundle.putInt("optType", result);
		GroupUIObservable.notifyGroupEvent(
				20486, groupId,
				bundle);
	}

	public static void notifyGroupId(int optType, long groupId) {
		Bundle data = new Bundle();
		data.putLong("gid", groupId);
		GroupUIObservable.notifyGroupEvent(
				20482, optType, data);
	}

	/**
	 * The group id goes under "groupId" and the ids under "memberIds"; optType becomes the
	 * sub-code.
	 */
	public static void notifyMembersAdded(int optType, long groupId,
			long[] members) {
		Bundle data = new Bundle();
		data.putLong("groupId", groupId);
		data.putLongArray("memberIds", members);
		GroupUIObservable.notifyGroupEvent(
				20501, optType, data);
	}

	/**
	 * Forwards a caller-built payload unchanged, with the caller's event as the sub-code: 20487
	 * for bundles and 20483 for arbitrary objects.
	 */
	public static void notifyBundle(int event, Bundle bundle) {
		GroupUIObservable.notifyGroupEvent(
				20487, event, bundle);
	}

	public static void notifyObject(int event, Object obj) {
		GroupUIObservable.notifyGroupEvent(
				20483, event, obj);
	}

	public static void notifyGroupRemoved(long groupId) {
		Bundle data = new Bundle();
		data.putLong("groupId", groupId);
		GroupUIObservable.notifyGroupEvent(
				20502, 0, data);
	}

	/**
	 * Both uid events carry groupId and uidList; 20542 also adds an int under "status".
	 */
	public static void notifyUidList(long groupId, long[] uidList) {
		Bundle data = new Bundle();
		data.putLong("groupId", groupId);
		data.putLongArray("uidList", uidList);

		GroupUIObservable.notifyGroupEvent(
				20543, 0, data);
	}
	
	public static void notifyUidStatus(long groupId, long[] uidList, int status) {
		Bundle data = new Bundle();
		data.putLong("groupId", groupId);
		data.putLongArray("uidList", uidList);
		data.putInt("status", status);
		GroupUIObservable.notifyGroupEvent(
				20542, 0, data);
	}

	/**
	 * Signal-only events pass sub-code 0 and null data, so listeners have no payload to read.
	 */
	public static void notifyGroupRefresh() {
		GroupUIObservable.notifyGroupEvent(
				20484, 0, null);
	}

	public static void notifyGroupStatus(int event) {
		GroupUIObservable.notifyGroupEvent(
				20499, event, null);
	}

	/**
	 * The event is stored under "result" and the result under "accType", and the event is also the
	 * sub-code; listeners must read these keys.
	 */
	public static void notifyAccountResult(int event, int result) {
		Bundle bundle = new Bundle();
		bundle.putInt("result", event);
		bundle.putInt("accType", result);

		GroupUIObservable.notifyGroupEvent(
				20489, event, bundle);
	}

	public static void notifyGroupDetail(int event, long detail) {
		Bundle data = new Bundle();
		data.putLong("gid", detail);
		GroupUIObservable.notifyGroupEvent(
				20516, event, data);
	}

	public static void notifyGroupSync() {
		GroupUIObservable.notifyGroupEvent(
				20488, 0, null);
	}

	public static void notifyGroupSearch() {
		GroupUIObservable.notifyGroupEvent(
				20496, 0, null);
	}

	public static void notifyGroupMute() {
		GroupUIObservable.notifyGroupEvent(
				20498, 0, null);
	}

	public static void notifyGroupPin() {
		GroupUIObservable.notifyGroupEvent(
				20500, 0, null);
	}

	public static void notifyGroupArchive() {
		GroupUIObservable.notifyGroupEvent(
				20503, 0, null);
	}

	public static void notifyGroupBlock() {
		GroupUIObservable.notifyGroupEvent(
				20513, 0, null);
	}

	public static void notifyGroupUnblock() {
		GroupUIObservable.notifyGroupEvent(
				20517, 0, null);
	}
	
	/**
	 * The list is added with putSerializable under "group_data_list". The two GroupData notices
	 * below use the key "groupData", with codes 20529 and 20518.
	 */
	public static void onEventGroupDBChange(ArrayList<GroupData> groupDataList){
		Bundle bundle = new Bundle();
		bundle.putSerializable("group_data_list", groupDataList);
		GroupUIObservable.notifyGroupEvent(
				20521, 0, bundle);
	}
	
	public static void onEventGroupSysDelNty(GroupData groupData){
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupData", groupData);
		GroupUIObservable.notifyGroupEvent(
				20529, 0, bundle);
	}

	public static void onEventGroupSysInviteNty(GroupData groupData){
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupData", groupData);
		GroupUIObservable.notifyGroupEvent(
				20518, 0, bundle);
	}

}
