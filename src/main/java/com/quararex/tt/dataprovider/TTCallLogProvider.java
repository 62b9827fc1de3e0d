/*
 * Stores and reads a call log kept in two tables through DatabaseTable: "ttcalls" holds one
 * summary row per call, keyed by _id, and "ttcalls_detail" holds per-participant rows that share
 * that _id. queryCallLog fills a Vector of ContactDetail entries and a map of GroupRecord keyed by
 * _id. queryCallDetailLog must run after it, because it only attaches detail rows whose _id is
 * already in that map. Writes follow the same split: insertCallLog writes the summary and
 * insertCallDetailLog writes the members. Each method that opens a DatabaseTable closes it before
 * returning, and failures are logged rather than thrown.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.TimeFormatter;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class TTCallLogProvider {
    static String TAG = "CalllogTTProvider";

    /**
     * Sets new to 0 on every ttcalls row whose direct is 3 and new is 1. A null context is only
     * logged.
     */
    protected static void clearMissedCall(Context context) {
        if (context == null) {
            AppLogger.error(TAG, "clearMissedCall NULL");
            return;
        }

        DatabaseTable dbCallTable = new DatabaseTable("ttcalls", context, 1);
        try {
            ContentValues v = new ContentValues();

            // The builder yields the where clause "direct=3 AND new=1".
            StringBuilder sb = new StringBuilder("direct=");
            sb.append(3);
            sb.append(" AND new=1");
            v.put("new", 0);

            dbCallTable.updateRows(sb.toString(), v);
        } catch (Exception e) {
            AppLogger.error(TAG, " clearMissedCall " + e.getMessage());
        } finally {
            dbCallTable.closeAll();
        }
    }

    /**
     * Appends a ContactDetail to callLogs for each of the newest ttcalls rows, up to
     * DataConfig.PAGE_SIZE_SMALL of them. Rows whose num is above 2 also get a GroupRecord in
     * mapCalls, keyed by _id. Existing contents of both collections are kept, and a repeated _id
     * replaces the earlier map value.
     */
    protected static void queryCallLog(Context context, Vector callLogs,
            ConcurrentHashMap<Long, GroupRecord> mapCalls) {
        AppLogger.debug(TAG, "QueryTTCallLog");

        if (context == null || callLogs == null || mapCalls == null) {
            AppLogger.error(TAG, "QueryTTCallLog NULL");
            return;
        }

        DatabaseTable dbCallTable = new DatabaseTable("ttcalls", context, 2);
        String[] c_columns = {
                "_id", "date", "duration",
                "usr_id", "direct", "type", "num",
                "new"
        };

        // The row limit is carried inside the order string; with a page size of 20 it reads "date
        // desc limit 20".
        String sort = "date desc limit " + DataConfig.PAGE_SIZE_SMALL;
        Cursor c = null;
        try {
            c = dbCallTable.queryOrdered(c_columns, sort);

            if (c == null)
                return;

            if (c.moveToFirst()) {
                do {
                    ContactDetail calllog = new ContactDetail();

                    // c_columns[5] is the type column; type 3 gives syncStatus 3 and any other
                    // value gives 2.
                    if (c.getInt(c.getColumnIndex(c_columns[5])) == 3) {
                        calllog.syncStatus = 3;
                    } else {
                        calllog.syncStatus = 2;
                    }

                    // Columns map onto unrelated-looking fields: _id to groupId, date to
                    // modifiedTime, duration to version, usr_id to rowId and direct to
                    // accountType. Keep this mapping aligned with the GroupRecord copy below and
                    // with insertCallLog.
                    calllog.groupId = c.getLong(c.getColumnIndex(c_columns[0]));
                    calllog.modifiedTime = c.getLong(c.getColumnIndex(c_columns[1]));

                    calllog.version = c.getInt(c.getColumnIndex(c_columns[2]));
                    calllog.rowId = c.getLong(c.getColumnIndex(c_columns[3]));
                    calllog.accountType = (byte) c.getShort(c.getColumnIndex(c_columns[4]));

                    // number is derived from rowId, so it must come after rowId is read.
                    calllog.number = calllog.getRowIdText();
                    // num goes to priority and new goes to sourceType. Both are cast to byte, so a
                    // stored 300 would read back as 44.
                    calllog.priority = (byte) c.getShort(c.getColumnIndex(c_columns[6]));
                    calllog.sourceType = (byte) c.getShort(c.getColumnIndex(c_columns[7]));
                    // nickname and remark hold the formatted date and time of modifiedTime, so
                    // they depend on modifiedTime having been read first.
                    calllog.nickname = TimeFormatter.formatDate(context, calllog.modifiedTime);
                    calllog.remark = TimeFormatter.formatTime(calllog.modifiedTime);

                    calllog.normalizeStrings();

                    callLogs.add(calllog);

                    // priority holds the num column here: num 3 creates a GroupRecord, while num 2
                    // does not.
                    if (calllog.priority > 2) {
                        GroupRecord mCall = new GroupRecord();

                        // These copies reverse insertCallLog's mapping: _id to createTime, date to
                        // updateTime, direct to color, duration to memberCount and usr_id to
                        // groupId. state and sortIndex are not restored.
                        mCall.createTime = calllog.groupId;
                        mCall.updateTime = calllog.modifiedTime;

                        mCall.color = calllog.accountType;
                        mCall.memberCount = calllog.version;
                        mCall.groupId = calllog.rowId;

                        // Called before the record enters the map; queryCallDetailLog adds to
                        // members without checking it.
                        mCall.ensureMembers();

                        mapCalls.put(mCall.createTime, mCall);
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.error(TAG, " QueryTTCallLog " + e.getMessage());
        } finally {
            if (c != null)
                c.close();
            if (dbCallTable != null)
                dbCallTable.closeAll();
        }
    }

    /**
     * Reads every ttcalls_detail row and appends a SessionRecord to the GroupRecord in mapCalls
     * with the same _id. Rows with _id 0 or no matching group are skipped. Calling it twice on the
     * same map appends the members twice.
     */
    protected static void queryCallDetailLog(Context context,
            ConcurrentHashMap<Long, GroupRecord> mapCalls) {
        if (context == null || mapCalls == null) {
            AppLogger.error(TAG, "QueryTTCallLog NULL");
            return;
        }

        DatabaseTable dbCallDetailTable = new DatabaseTable("ttcalls_detail", context, 2);
        String[] columns = {
                "_id", "usr_id", "direct",
                "usr_role", "date", "duration"
        };
        // queryAll sits outside the try, so an exception here is not caught; a null cursor closes
        // the table and returns.
        Cursor c = dbCallDetailTable.queryAll(columns);
        if (c == null) {
            dbCallDetailTable.closeAll();
            return;
        }

        try {
            if (c.moveToFirst()) {
                do {
                    // Reads by position, following the columns array: 0 _id, 1 usr_id, 2 direct, 3
                    // usr_role, 4 date, 5 duration.
                    long groupId = c.getLong(0);
                    GroupRecord gCall = null;

                    if (groupId != 0) {
                        gCall = mapCalls.get(groupId);
                    }

                    if (gCall != null) {
                        SessionRecord mCall = new SessionRecord();
                        mCall.sessionId = groupId;

                        // usr_id goes to key, direct to priority, usr_role to channel, date to
                        // lastTime and duration to retryCount, matching the columns written by
                        // insertCallDetailLog.
                        mCall.key = c.getLong(1);
                        mCall.priority = (byte) c.getShort(2);
                        mCall.channel = (byte) c.getShort(3);
                        mCall.lastTime = c.getLong(4);
                        mCall.retryCount = c.getInt(5);

                        mCall.reset();

                        gCall.members.add(mCall);
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.error(TAG, " QueryTTDetailCallLog " + e.getMessage());
        } finally {
            if (c != null)
                c.close();
            if (dbCallDetailTable != null)
                dbCallDetailTable.closeAll();
        }
    }

    /**
     * Writes one summary row using TTApp.appContext. Nothing is written when createTime or groupId
     * is 0.
     */
    protected static void insertCallLog(GroupRecord mCall) {
        if (mCall == null) {
            AppLogger.error(TAG, "InsertCallLog NULL");
            return;
        }
        ContentValues v = new ContentValues();
        DatabaseTable dbCallTable = new DatabaseTable("ttcalls", TTApp.appContext, 1);
        try {
            // This return is inside the try, so the finally block still closes the table.
            if (mCall.createTime == 0 || mCall.groupId == 0) {
                return;
            }
            v.put("_id", mCall.createTime);
            v.put("type", Integer.valueOf(mCall.state));
            v.put("date", mCall.updateTime);
            v.put("duration", Integer.valueOf(mCall.memberCount));
            v.put("usr_id", mCall.groupId);
            v.put("direct", Integer.valueOf(mCall.color));
            v.put("new", Integer.valueOf(mCall.sortIndex));

            // num stores the member count, which queryCallLog reads back into priority for its
            // above-2 test; with null members, num is not written.
            if (mCall.members != null) {
                v.put("num", mCall.members.size());
                AppLogger.debug(TAG, "InsertCallLog " + mCall.members.size());
            }
            
            dbCallTable.insertRow(v);
        } catch (Exception e) {
            AppLogger.error(TAG, " InsertCallLog " + e.getMessage());
        } finally {
            dbCallTable.closeAll();
        }
    }

    /**
     * Deletes the ttcalls row whose _id equals groupId, then the detail rows with that _id. The
     * clause is concatenated, so groupId 42 gives " _id = 42".
     */
    protected static void deleteCallLog(Long groupId) {
        if (groupId == null) {
            AppLogger.error(TAG, "DeleteTTCallLog NULL");
            return;
        }

        AppLogger.debug(TAG, "ClearTTCallLog " + groupId);
        int num = 0;
        String columns =
                " " + "_id" + " = " + groupId;

        DatabaseTable dbCallsTable = new DatabaseTable("ttcalls", TTApp.appContext, 1);
        try {
            num = dbCallsTable.deleteRows(columns);
        } catch (Exception e) {
            AppLogger.error(TAG, " DeleteTTCallLog " + e.getMessage());
        } finally {
            dbCallsTable.closeAll();
        }

        // When the first delete matched nothing or threw, num stays 0 and the detail rows are left
        // in place.
        if (num > 0) {
            columns = "_id" + " = " + groupId;
            DatabaseTable dbCallDetailTable = new DatabaseTable("ttcalls_detail",
                    TTApp.appContext, 1);
            try {
                dbCallDetailTable.deleteRows(columns);
            } catch (Exception e) {
                AppLogger.error(TAG, " DeleteTTCallLog " + e.getMessage());
            } finally {
                dbCallDetailTable.closeAll();
            }
        }
    }

    /**
     * Converts numkey with DataUtil.phoneNumberToLong, then deletes summary rows whose usr_id
     * matches. A result of 0 stops before any delete.
     */
    protected static void deleteCallLogByUser(String numkey) {
        if (numkey == null) {
            AppLogger.error(TAG, "DeleteSomeOneTTCallLog NULL");
            return;
        }

        long uUsrId = DataUtil.phoneNumberToLong(numkey);
        if (uUsrId == 0) {
            AppLogger.error(TAG, " DeleteSomeOneTTCallLog uUsrId == 0");
            return;
        }

        int num = 0;
        String columns = "usr_id" + " = " + uUsrId;

        DatabaseTable dbCallTable = new DatabaseTable("ttcalls", TTApp.appContext, 1);
        try {
            num = dbCallTable.deleteRows(columns);
        } catch (Exception e) {
            AppLogger.error(TAG, " DeleteSomeOneTTCallLog " + e.getMessage());
        } finally {
            dbCallTable.closeAll();
        }

        if (num > 0) {
            // In ttcalls_detail, usr_id holds each participant's key. Those rows are removed only
            // when at least one summary row was deleted.
            columns = "usr_id" + " = " + uUsrId;
            DatabaseTable dbCallDetailTable = new DatabaseTable("ttcalls_detail",
                    TTApp.appContext, 1);
            try {
                dbCallDetailTable.deleteRows(columns);
            } catch (Exception e) {
                AppLogger.error(TAG, " DeleteSomeOneTTCallLog " + e.getMessage());
            } finally {
                dbCallDetailTable.closeAll();
            }
        }
    }

    /**
     * The where clause "1" matches every row, so both tables are emptied. The detail table is
     * cleared whatever the first delete did.
     */
    protected static void clearCallLog(Context context) {
        if (context == null) {
            AppLogger.error(TAG, "ClearTTCallLog NULL");
            return;
        }

        int num = 0;

        DatabaseTable dbCallsTable = new DatabaseTable("ttcalls", context, 1);
        try {
            num = dbCallsTable.deleteRows("1");
            AppLogger.debug(TAG, " ClearTTCallLog " + num);
        } catch (Exception e) {
            AppLogger.debug(TAG, " ClearTTCallLog " + e.getMessage());
        } finally {
            dbCallsTable.closeAll();
        }

        DatabaseTable dbCallsDetailTable = new DatabaseTable("ttcalls_detail", context, 1);
        try {
            num = dbCallsDetailTable.deleteRows("1");
            AppLogger.debug(TAG, " ClearTTCallLog " + num);
        } catch (Exception e) {
            AppLogger.error(TAG, " ClearTTCallLog " + e.getMessage());
        } finally {
            dbCallsDetailTable.closeAll();
        }
    }

    /**
     * Writes one ttcalls_detail row per member inside a single transaction. Members with key 0 are
     * skipped, and when createTime is 0 every member is skipped.
     */
    protected static void insertCallDetailLog(GroupRecord mCall) {
        if (mCall == null) {
            AppLogger.error(TAG, "InsertCallDetailLog NULL");
            return;
        }
        mCall.ensureMembers();

        AppLogger.debug("InsertCallDetailLog", "InsertCallDetailLog " + mCall.members.size());

        DatabaseTable dbCallsDetailTable = new DatabaseTable("ttcalls_detail",
                TTApp.appContext, 1);
        try {
            dbCallsDetailTable.beginTransaction();
            int num = mCall.members.size();
            for (int i = 0; i < num; i++) {
                // An element that is not a SessionRecord throws ClassCastException, which is
                // caught below and abandons the remaining members.
                SessionRecord sCall = (SessionRecord) mCall.members.get(i);
                ContentValues v = new ContentValues();
                if (mCall.createTime == 0 || sCall.key == 0) {
                    continue;
                }
                v.put("_id", mCall.createTime);
                v.put("usr_id", sCall.key);
                v.put("usr_role", sCall.channel);
                v.put("direct", sCall.priority);
                v.put("date", sCall.lastTime);
                v.put("duration", sCall.retryCount);
                dbCallsDetailTable.insertRow(v);
            }

            // An exception skips this call, so the endTransaction in finally ends the transaction
            // without marking it successful.
            dbCallsDetailTable.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.error(TAG, " InsertCallDetailLog " + e.getMessage());
        } finally {
            dbCallsDetailTable.endTransaction();
            dbCallsDetailTable.closeAll();
        }
    
    }

}
