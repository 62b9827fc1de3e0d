/*
 * Static helpers for the "ttfriend" table. Each opens a DatabaseTable and closes it in finally,
 * and each holds the class lock, so they do not run concurrently. processFriendOperations applies
 * a batch of FriendStatus items inside one transaction: code 17 inserts a row, 18 deletes it, 2
 * updates or inserts a row with syn_status 6 and usertype 2, and any other code is only logged.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;

import com.quararex.tt.TTApp;
import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.util.AppLogger;

import java.util.Vector;

public class FriendProvider {

    /**
     * Assigned in the static block below, before any method can use it.
     */
    static String TAG;

    /**
     * A null where clause applies syn_status 6 to every row.
     */
    public static synchronized void endSyncMessage() {
        DatabaseTable datatable = new DatabaseTable("ttfriend",
                TTApp.appContext, 1);

        try {

            ContentValues value_useprofile = new ContentValues();
            value_useprofile.put("syn_status", 6);

            datatable.updateRows(null, value_useprofile);

        } catch (Exception ex) {
            AppLogger.error(TAG, " DBFriendEndSynMsgProcess "
                    + ex.getMessage());
        } finally {
            datatable.closeAll();

        }
    }

    static {
        TAG = "FriendProvider";
    }

    public static synchronized void clearFriends(Context context) {

        DatabaseTable datatable = new DatabaseTable("ttfriend", context, 1);

        try {

            // The where clause "1" matches all rows.
            datatable.deleteRows("1");

        } catch (Exception ex) {
            AppLogger.error(TAG, " ClearFriend " + ex.getMessage());

        } finally {
            datatable.closeAll();
        }
    }

    public static synchronized void processFriendOperations(
            Vector paramArrayList) {
        AppLogger.debug(TAG, " DBFriendOperationMsgProcess paramArrayList:"
                + paramArrayList.size());

        DatabaseTable datatable = new DatabaseTable("ttfriend",
                TTApp.appContext, 1);

        try {
            // setTransactionSuccessful is reached only if every item is handled without an
            // exception; endTransaction runs in either case.
            datatable.beginTransaction();

            for (int i = 0, j = paramArrayList.size(); i < j; i++) {

                FriendStatus status = (FriendStatus) paramArrayList.get(i);

                switch (status.status) {

                case 17:
                    ContentValues values = new ContentValues();
                    values.put("tel", status.userId);
                    values.put("syn_status", 2);
                    values.put("usertype", 0);

                    datatable.insertRow(values);

                    break;

                case 18:
                    String where = "tel = " + status.userId;

                    datatable.deleteRows(where);

                    break;

                case 2:

                    ContentValues valuesConfirm = new ContentValues();

                    String whereConfirm = "tel = " + status.userId;

                    valuesConfirm.put("syn_status", 6);
                    valuesConfirm.put("usertype", 2);

                    // When updateRows reports false, a row with the same values plus tel is
                    // inserted. For example, a confirmation for an id that is not in the table
                    // creates its row.
                    if (datatable.updateRows(whereConfirm, valuesConfirm)) {
                        break;
                    }

                    ContentValues valuesConfirm2 = new ContentValues();

                    valuesConfirm2.put("tel", status.userId);
                    valuesConfirm2.put("syn_status", 6);
                    valuesConfirm2.put("usertype", 2);

                    datatable.insertRow(valuesConfirm2);

                    break;
                default:
                    AppLogger.error(TAG, "DBFriendOperationMsgProcess "
                            + status.userId + " " + status.status);

                }

            }

            datatable.setTransactionSuccessful();
        } catch (Exception ex) {
            AppLogger.error(TAG, " DBFriendOperationMsgProcess Exception"
                    + ex.getMessage());

        } finally {

            datatable.endTransaction();
            datatable.closeAll();

        }

    }

}
