/*
 * Stores group data for the current user in three tables, all reached through the GroupDbWorker
 * singleton. group_info holds one row per group, group_list holds the set of group ids, and
 * group_member holds one row per group/member pair, with a role or status in reserve_int.
 * GroupDbWorker's insert, update and delete return false when the database is not open or no row
 * changed, so failures here only produce log lines. Successful writes to group_info or group_list
 * then call notifyGroupChange. The bulk member methods also refresh GroupDataProvider caches, and
 * removeMembers and insertMembers also notify GroupUiNotifier.
 */
package com.quararex.tt.group.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.group.member.GroupModule;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.group.ui2.GroupUiNotifier;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state. Every method is static and reaches the database through
 * GroupDbWorker.getInstance(), which opens the database lazily and only when the self id it reads
 * is nonzero.
 */
public class GroupDbInterface {

    /**
     * Upserts one member row. If the pair already exists, only its reserve_int role is
     * overwritten; otherwise a row with gid, uid and role is inserted. Unlike addMembers, it
     * neither recounts group_member_count nor touches the member caches or the UI notifier.
     */
    public static void insertMember(long gid, MemberData data) {
        if (data == null) {
            AppLogger.error("GroupDBInterface", "mData is null in insertMember");
            return;
        }
        ContentValues args = new ContentValues();
        boolean state;
        if (isMember(gid, data.getMemberId())) {
            args.put("reserve_int", data.getRole());
            String where = "member_gid=" + gid + " AND member_uid=" + data.getMemberId();
            state = GroupDbWorker.getInstance().update("group_member", args, where, null);
        } else {
            args.put("member_gid", gid);
            args.put("member_uid", data.getMemberId());
            args.put("reserve_int", data.getRole());
            state = GroupDbWorker.getInstance().insert("group_member", null, args);
        }
        if (!state) {
            AppLogger.error("GroupDBInterface", "insert member is failed");
        }
    }

    /**
     * Stores the flag inverted: reserve_int_one is 0 when notifications are on and 1 when off, and
     * the readers map it back with value == 0. Example: setIsNotify(7, false) writes 1 to group
     * 7's row. If group_info has no row for gid, the update matches nothing and only an error is
     * logged.
     */
    public static void setIsNotify(long gid, boolean isNotify) {
        ContentValues args = new ContentValues();
        int nmNotify = 1;
        if (isNotify) {
            nmNotify = 0;
        }
        args.put("reserve_int_one", nmNotify);
        String selections = "group_id=" + gid;
        if (GroupDbWorker.getInstance().update("group_info", args, selections, null)) {
            notifyGroupChange();
        } else {
            AppLogger.error("GroupDBInterface", "update notify is failed in setIsNotify");
        }
    }

    /**
     * Deletes first and notifies the UI afterwards, so the notification follows the row deletes,
     * the count updates and the cache refresh done in delMembers.
     */
    public static void removeMembers(long gid, long[] uidList) {
        delMembers(gid, uidList);
        GroupUiNotifier.notifyUidList(gid, uidList);
    }

    /**
     * Writes the rows and refreshes the member cache before GroupUiNotifier is told about the new
     * status.
     */
    public static void insertMembers(long gid, long[] uidList, int status) {
        addMembers(gid, uidList, status);
        GroupUiNotifier.notifyUidStatus(gid, uidList, status);
    }

    /**
     * Acts as an upsert. An existing group goes to updateGroup, which writes only the name, plus
     * creator and member count when they are positive, so status, times and inviter of an existing
     * row are kept.
     */
    public static void insertGroup(GroupData data) {
        if (data == null) {
            AppLogger.error("GroupDBInterface", "data is null in insertGroup");
            return;
        }
        if (isGroupExist(data.getGroupId())) {
            updateGroup(data);
            return;
        }
        ContentValues args = new ContentValues();
        args.put("group_id", data.getGroupId());
        args.put("group_name", data.getName());
        args.put("group_describe", data.getDescribe());
        args.put("group_status", data.getStatus());
        args.put("group_creator", data.getCreatorId());
        args.put("group_member_count", data.getMemberCount());
        args.put("group_accept_time", data.getAcceptTime());
        args.put("group_create_time", data.getCreateTime());
        args.put("group_update_time", data.getUpdateTime());
        args.put("group_invitor_id", data.getOwnerId());
        try {
            if (GroupDbWorker.getInstance().insert("group_info", null, args)) {
                notifyGroupChange();
                // Runs only after a successful insert, once content observers have been notified.
                SearchRequests.sendRemoveGroup(data.getGroupId());
            } else {
                AppLogger.error("GroupDBInterface", "insertGroup failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole group_list table. The where clause "1" matches every row, so all ids are
     * deleted before the given ids are inserted in list order, with zero ids skipped.
     */
    public static void replaceGroupIds(List<Long> gidList) {

        GroupDbWorker.getInstance().delete("group_list", "1", null);
        // One ContentValues is reused. Each put replaces the previous group_id, so every insert
        // carries only the current id.
        ContentValues args = new ContentValues();
        // The delete happens before this try. A null gidList throws inside it and is caught, which
        // leaves the table empty and skips the change notification.
        try {
            for (long nmGid : gidList) {
                if (nmGid != 0) {
                    args.put("group_id", nmGid);
                    GroupDbWorker.getInstance().insert("group_list", null, args);
                }
            }
            notifyGroupChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds gid to group_list only when it is absent. Returns true only when a new row was
     * inserted, and false both when the id is already listed and when the insert fails.
     */
    public static boolean updateGroupId(long gid) {
        if (!isGroupListExist(gid)) {
            ContentValues args = new ContentValues();
            args.put("group_id", gid);
            boolean result = false;
            try {
                result = GroupDbWorker.getInstance().insert("group_list", null, args);
                if (result) {
                    notifyGroupChange();
                } else {
                    AppLogger.error("GroupDBInterface", "updateGroup failed!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return false;
    }

    /**
     * Existence is judged by row count. A null cursor (database not open) or an exception yields
     * false, so insertMember and addMembers then take their insert branch.
     */
    public static boolean isMember(long gid, long uid) {
        String[] columns = {
                "member_gid", "member_uid"
        };
        String where = "member_gid=" + gid + " AND member_uid=" + uid;
        Cursor c = GroupDbWorker.getInstance().query("group_member", columns, where, null);
        if (c != null) {
            try {
                return c.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }

    /**
     * Builds the selection as column=where with no quoting, so where must be a literal SQL value
     * such as a number. Example: isGroupExist(42) gives group_id=42. Returns false on any empty
     * argument, a null cursor or an exception.
     */
    public static boolean isExist(String tableName, String column, String where) {
        boolean flag = false;
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(column) || TextUtils.isEmpty(where)) {
            AppLogger.error("GroupDBInterface", "columns or where is null in isExist");
        } else {
            String[] columns = {column};
            String selections = column + "=" + where;
            Cursor c = GroupDbWorker.getInstance().query(tableName, columns, selections, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Reads every group_info row, not only the ids in group_list. Each row fills id, name, member
     * count, creator, status and the notify flag; describe, times and inviter are not loaded.
     * Returns an empty list when the database is not open or the table is empty.
     */
    public static ArrayList<GroupData> getGroupInfos() {
        ArrayList<GroupData> infoList = new ArrayList<GroupData>();
        String[] columns = {
                "group_id", "group_name", "group_member_count", "group_creator",
                "group_status", "reserve_int_one"
        };
        Cursor c = GroupDbWorker.getInstance().query("group_info", columns, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        GroupData data = new GroupData();
                        data.setCreatorId(c.getLong(c.getColumnIndex("group_creator")));
                        data.setGroupId(c.getLong(c.getColumnIndex("group_id")));
                        data.setMemberCount(c.getInt(c.getColumnIndex("group_member_count")));
                        data.setName(c.getString(c.getColumnIndex("group_name")));
                        data.setStatus(c.getInt(c.getColumnIndex("group_status")));

                        if (c.getInt(c.getColumnIndex("reserve_int_one")) == 0) {
                            data.setNotify(true);
                        } else {
                            data.setNotify(false);
                        }
                        infoList.add(data);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return infoList;
    }

    /**
     * Returns group_list ids ordered by _id descending. The code reads column 0 because the
     * projection holds only group_id.
     */
    public static ArrayList<Long> getGroupIds() {
        ArrayList<Long> gidList = new ArrayList<Long>();
        String[] columns = {
                "group_id"
        };
        Cursor c = GroupDbWorker.getInstance().query("group_list", columns, null, null, null, null, "_id DESC");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        gidList.add(c.getLong(0));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return gidList;
    }

    /**
     * Deletes gid from group_list only, so that group's group_info and group_member rows stay. A
     * delete that matched no row counts as failure and is logged at debug level.
     */
    public static void removeGroupId(long gid) {
        String selection = "group_id=" + gid;
        if (GroupDbWorker.getInstance().delete("group_list", selection, null)) {
            notifyGroupChange();
        } else {
            AppLogger.debug("GroupDBInterface", "delete failed in removeGroupId gid " + gid);
        }
    }

    /**
     * Deletes each uid separately and recounts group_member_count after each delete that removed a
     * row. Removing three members therefore runs three recounts and three change notifications.
     * The member cache for gid is then refreshed with a null list. A null or empty uidList returns
     * before any of this.
     */
    private static void delMembers(long gid, long[] uidList) {
        if (uidList == null || uidList.length == 0) {
            AppLogger.error("GroupDBInterface", "uid is null");
            return;
        }
        for (long uid : uidList) {
            String selection = "member_gid=" + gid + " AND member_uid=" + uid;
            if (GroupDbWorker.getInstance().delete("group_member", selection, null)) {
                updateMemberCount(gid);
            } else {
                AppLogger.debug("GroupDBInterface", "delete failed in delMember gid " + gid + " mid " + uid);
            }
        }
        GroupDataProvider.updateMemberCache(gid, null);
    }

    /**
     * Upserts each uid with status in reserve_int. The shared ContentValues is cleared after every
     * row, so an update never carries the gid and uid keys of a previous insert. It does not
     * recount group_member_count, and it passes the full midList to
     * GroupDataProvider.updateMemberCache.
     */
    private static void addMembers(long gid, long[] midList, int status) {
        if (midList == null || midList.length == 0) {
            AppLogger.error("GroupDBInterface", "midList is null in insertMember");
            return;
        }
        ContentValues args = new ContentValues();
        for (long uid : midList) {
            boolean state = false;
            if (isMember(gid, uid)) {
                AppLogger.debug("GroupDBInterface", "uid has exist mid: " + uid);
                args.put("reserve_int", status);
                String where = "member_uid=" + uid + " AND member_gid=" + gid;
                state = GroupDbWorker.getInstance().update("group_member", args, where, null);
                args.clear();
            } else {
                args.put("member_gid", gid);
                args.put("member_uid", uid);
                args.put("reserve_int", status);
                state = GroupDbWorker.getInstance().insert("group_member", null, args);
                args.clear();
            }
            if (!state) {
                AppLogger.error("GroupDBInterface", "insert member is failed");
            }
        }
        GroupDataProvider.updateMemberCache(gid, midList);
    }

    /**
     * Always writes the name, even when it is null. Creator and member count are written only when
     * positive, so a GroupData with count 0 leaves the stored count unchanged. Example: count 0
     * and creator 5 update group_name and group_creator only.
     */
    static public void updateGroup(GroupData data) {
        if (data == null) {
            AppLogger.error("GroupDBInterface", "data is null in updateGroup");
            return;
        }
        ContentValues values = new ContentValues();

        values.put("group_name", data.getName());
        if (data.getCreatorId() > 0) {
            values.put("group_creator", data.getCreatorId());
        }

        if (data.getMemberCount() > 0) {
            values.put("group_member_count", data.getMemberCount());
        }

        String selection = "group_id = " + data.getGroupId();
        try {
            if (GroupDbWorker.getInstance().update("group_info", values, selection, null)) {
                notifyGroupChange();
                SearchRequests.sendRemoveGroup(data.getGroupId());
            } else {
                AppLogger.error("GroupDBInterface", "updateGroup failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the module cache, then closes the database. GroupDbWorker.close nulls its handles, so
     * the next getInstance reopens the database through init. It then clears the provider caches
     * and posts a group event with fixed arguments to GroupUIObservable.
     */
    public static void resetAll() {
        GroupModule.getInstance().clearCache();
        GroupDbWorker.getInstance().close();
        GroupDataProvider.clearCaches();
        GroupUIObservable.notifyGroupEvent(20528, 1, null);
    }

    /**
     * Narrower than updateGroup: it writes only group_name and refuses a null or empty name, so it
     * never blanks out a stored name.
     */
    public static void updateGroupName(GroupData data){
        if (data == null) {
            AppLogger.error("GroupDBInterface", "[updateGroupName] data is null");
            return;
        }
        String groupName = data.getName();
        if (groupName == null || groupName.length() == 0) {
            AppLogger.error("GroupDBInterface", "[updateGroupName] groupName is null");
            return;
        }

        ContentValues values = new ContentValues();

        values.put("group_name", groupName);


        String selection = "group_id = " + data.getGroupId();
        try {
            if (GroupDbWorker.getInstance().update("group_info", values, selection, null)) {
                notifyGroupChange();
                SearchRequests.sendRemoveGroup(data.getGroupId());
            } else {
                AppLogger.error("GroupDBInterface", "updateGroup failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 群是否存在
    public static boolean isGroupExist(long gid) {
        return isExist("group_info", "group_id", String.valueOf(gid));
    }

    /**
     * Does not touch the database; it only forwards GroupModule's hasUid result.
     */
    public static boolean isGroupEnabled() {
        return GroupModule.getInstance().hasUid();
    }

    public static boolean isGroupListExist(long gid) {
        return isExist("group_list", "group_id", String.valueOf(gid));
    }

    /**
     * Notifies content observers of GROUP_INFO_URI, with no specific observer passed. It is used
     * after group_info, group_list and member-count changes alike.
     */
    private static void notifyGroupChange() {
        TTApp.appContext.getContentResolver().notifyChange(GroupUris.GROUP_INFO_URI, null);
    }

    /**
     * Deletes all member rows of gid in one statement. It recounts only when a row was removed,
     * which then writes 0 to group_member_count. The member cache for gid is removed whether or
     * not the delete matched.
     */
    public static void removeAllMembers(long gid) {
        String selection = "member_gid=" + gid;
        if (GroupDbWorker.getInstance().delete("group_member", selection, null)) {
            updateMemberCount(gid);
        } else {
            AppLogger.debug("GroupDBInterface", "delete failed in delAllMember gid " + gid);
        }
        GroupDataProvider.removeMemberCache(gid);
    }

    /**
     * Returns null only for a negative gid. When no row exists or the database is not open, it
     * returns a new GroupData with default fields. Member ids come from a second query and may be
     * null when the group has no member rows.
     */
    public static GroupData getGroupInfo(long gid) {
        if (gid < 0) {
            AppLogger.error("GroupDBInterface", "mGid < 0");
            return null;
        }
        GroupData data = new GroupData();
        String selection = "group_id=" + gid;
        // A null projection loads all columns, including group_invitor_id, which getGroupInfos
        // does not read.
        Cursor c = GroupDbWorker.getInstance().query("group_info", null, selection, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    data.setGroupId(c.getLong(c.getColumnIndex("group_id")));
                    data.setMemberCount(c.getInt(c.getColumnIndex("group_member_count")));
                    data.setCreatorId(c.getLong(c.getColumnIndex("group_creator")));
                    data.setName(c.getString(c.getColumnIndex("group_name")));
                    data.setStatus(c.getInt(c.getColumnIndex("group_status")));
                    data.setOwnerId(c.getLong(c.getColumnIndex("group_invitor_id")));
                    if (c.getInt(c.getColumnIndex("reserve_int_one")) == 0) {
                        data.setNotify(true);
                    } else {
                        data.setNotify(false);
                    }
                    data.setMemberIds(getMemberIds(gid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return data;
    }

    /**
     * Returns one MemberData per group_member row of gid, with reserve_int as the role. Duplicate
     * rows come back as separate entries, unlike in getDistinctMemberIds.
     */
    public static ArrayList<MemberData> getMembers(long gid) {
        ArrayList<MemberData> midList = new ArrayList<MemberData>();
        String selection = "member_gid=" + gid;
        Cursor c = GroupDbWorker.getInstance().query("group_member", null, selection, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        MemberData data = new MemberData();
                        data.setGroupId(c.getLong(c.getColumnIndex("member_gid")));
                        data.setMemberId(c.getLong(c.getColumnIndex("member_uid")));
                        data.setRole(c.getInt(c.getColumnIndex("reserve_int")));
                        midList.add(data);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return midList;
    }

    /**
     * Sizes the array from getCount first and fills it in cursor order. Returns null, not an empty
     * array, when the group has no members or the database is not open.
     */
    public static long[] getMemberIds(long gid) {
        long[] midList = null;
        String selection = "member_gid=" + gid;
        String[] columns = {
            "member_uid"
        };
        Cursor c = GroupDbWorker.getInstance().query("group_member", columns, selection, null);
        if (c != null) {
            try {
                int count = c.getCount();
                if (count > 0) {
                    midList = new long[count];
                    int i = 0;
                    if (c.moveToFirst()) {
                        do {
                            midList[i++] = c.getLong(0);
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return midList;
    }

    // distinct member ids of the group whose reserve_int is 2, oldest first
    public static ArrayList<Long> getDistinctMemberIds(long gid) {
        ArrayList<Long> midList = new ArrayList<Long>();
        String selection = "member_gid=" + gid + " AND reserve_int=2";
        String[] columns = {
            "DISTINCT member_uid"
        };
        Cursor c = GroupDbWorker.getInstance().query("group_member", columns, selection, null, null, null, "_id ASC");
        if (c != null) {
            try {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        midList.add(c.getLong(0));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return midList;
    }

    /**
     * Recomputes group_member_count from the number of group_member rows rather than adjusting the
     * stored value, so the count matches however many rows a delete removed. A count of 0 is still
     * written; a debug line only records it.
     */
    private static void updateMemberCount(long gid) {
        int size = 0;
        // count the group's members and store the count in group_info
        String[] columns = {
                "member_gid", "member_uid"
        };
        String selection = "member_gid=" + gid;
        Cursor c = GroupDbWorker.getInstance().query("group_member", columns, selection, null);
        if (c != null) {
            try {
                size = c.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (size == 0) {
            AppLogger.debug("GroupDBInterface", "member count is 0 in updateGroupMemCount");
        }

        ContentValues args = new ContentValues();
        args.put("group_member_count", size);
        String where = "group_id=" + gid;
        // If group_info has no row for gid, the update matches nothing and no change notification
        // is sent.
        if (GroupDbWorker.getInstance().update("group_info", args, where, null)) {
            notifyGroupChange();
        } else {
            AppLogger.error("GroupDBInterface", "update member count is failed");
        }
    }
}
