/*
 * Keeps an in-memory map from group id to the members whose avatars make up that group's icon,
 * mirroring the "ttgroupphoto" table. loadFromDb rebuilds the whole map from the table. saveGroup
 * replaces a group's rows and map entry, and deleteGroup removes both. The static methods are
 * synchronized on the class, so these calls run one at a time.
 */
package com.quararex.tt.group.icon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.tt.dataprovider.DatabaseTable;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupIconProvider {
    private static final String LOGTAG = "GroupIconProvider";
    
    // group id -> list of GroupMember used for the stored group icon
    public static final Map groupMap = new HashMap();

    /**
     * The code reads and writes entries 1 to 4; "_id" at entry 0 is never read.
     */
    public static final String[] COLUMNS = new String[] { "_id", "groupid", "uid", "token", "_index", };

    /**
     * Returns null for a group with no entry. Otherwise it returns the stored list itself rather
     * than a copy, so callers share it with the map.
     */
    public static synchronized List getGroupMembers(long groupId) {
        return (List)groupMap.get(groupId);
    }
    
    public static synchronized void loadFromDb(Context context) {
        AppLogger.debug(LOGTAG, "initPhoto()");

        DatabaseTable table = new DatabaseTable("ttgroupphoto", context, 2);
        // Clearing first drops groups no longer in the table. If the read throws partway, the map
        // keeps only the rows read so far.
        groupMap.clear();
        Cursor cursor = null;
        try {
            cursor = table.queryAll((String[]) null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long groupId = cursor.getLong(cursor.getColumnIndex(COLUMNS[1]));
                    GroupMember member = new GroupMember();
                    member.groupId = groupId;
                    member.uid = cursor.getLong(cursor.getColumnIndex(COLUMNS[2]));
                    member.token = cursor.getInt(cursor.getColumnIndex(COLUMNS[3]));
                    member.index = cursor.getInt(cursor.getColumnIndex(COLUMNS[4]));
                    // Rows append in cursor order, so rows (7,a), (7,b), (9,c) give {7:[a,b],
                    // 9:[c]}.
                    if (groupMap.containsKey(groupId)) {
                        ((List)groupMap.get(groupId)).add(member);
                    } else {
                        List list = new ArrayList();
                        list.add(member);
                        groupMap.put(groupId, list);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.error(LOGTAG, "Exception in initPhoto: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs even after an exception, so the table is closed on every path.
            table.closeAll();
        }
    }
    
    public static synchronized void deleteGroup(Context context, long groupId) {
        DatabaseTable table = new DatabaseTable("ttgroupphoto", context, 1);
            
        // The id is a long, so the clause is plain digits, for example "groupid = 42".
        StringBuilder where = new StringBuilder();
        where.append("groupid").append(" = ").append(groupId);

        try {
            int rows = table.deleteRows(where.toString());
            // The map entry is removed only when some row was deleted, so an entry with no rows
            // behind it stays.
            if (rows > 0) {
                groupMap.remove(Long.valueOf(groupId));
            }
        } catch (Exception e) {
            AppLogger.error(LOGTAG, "Exception in delGroupPhoto: " + e.getMessage());
        } finally {
            table.closeAll();
        }
    }
    
    public static synchronized void saveGroup(Context context, long groupId, List lstMember) {
        // A null or empty list returns without touching the table or the map, so the group's old
        // rows remain.
        if (lstMember == null || lstMember.size() <= 0) {
            AppLogger.error(LOGTAG, "updateGroupPhoto() memberList is NULL");
            return;
        }
        
        // The delete commits on its own before the insert transaction begins. Calling it from here
        // works because the class lock is reentrant.
        deleteGroup(context, groupId);
        
        AppLogger.debug(LOGTAG, "updateGroupPhoto() lstMember.size()=" + lstMember.size());
        
        DatabaseTable table = new DatabaseTable("ttgroupphoto", context, 1);
        try {
            table.beginTransaction();
            for (int i = 0, size = lstMember.size(); i < size; i++) {
                GroupMember member = (GroupMember)lstMember.get(i);
                
                ContentValues cv = new ContentValues();
                cv.put(COLUMNS[1], groupId);
                cv.put(COLUMNS[2], member.uid);
                cv.put(COLUMNS[3], member.token);
                cv.put(COLUMNS[4], member.index);
                
                AppLogger.debug(LOGTAG, "updateGroupPhoto i =" + i + " groupId = " + groupId
                                + " uid = " + member.uid + " token = " + member.token + " index = "
                                + member.index);
                table.insertRow(cv);
            }
            
            // Reached only when every insert returned without throwing. The map then holds the
            // caller's own list.
            groupMap.put(groupId, lstMember);
            table.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(LOGTAG, "Exception in updateGroupPhoto: " + e.getMessage());
        } finally {
            // Runs on both success and failure, so the transaction is always ended before the
            // table is closed.
            table.endTransaction();
            table.closeAll();
        }
    }
}
