package com.quararex.tt.newmessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.friendmsg.dataprovider.AbstractDbTable;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

/**
 * Opens the database only when MessageInterface reports a nonzero own IM id. Otherwise
 * openHelper and database keep their superclass values.
 */
public class UserDbHelper extends AbstractDbTable{
    String TAG = "TTUserDatabaseHelp";

    public UserDbHelper(String dbName, Context context,int Type) {
        super(dbName,context,Type);
        long us = 0;
        // This nonzero id is passed to TTUserDatabase.
        if(( us = MessageInterface.getSelfImid())!=0) {
            if (openHelper == null) {
                openHelper = new TTUserDatabase(context,us);
            }
            if (database != null) {
                AppLogger.error(TAG, "_openDatabase db != null Type:" + mode);
            }
            try {
                // mode 1 opens writable and 2 readable. Any other value leaves database null,
                // which is then logged.
                if (mode == 1) {
                    database = openHelper.getWritableDatabase();
                } else if (mode == 2) {
                    database = openHelper.getReadableDatabase();
                }
            } catch (SQLiteException ex) {
                // database stays null and is logged below
            }
            if (database == null) {
                AppLogger.error(TAG, "_openDatabase " + mode);
            }
        }
    }

}
