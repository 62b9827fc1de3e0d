package com.quararex.tt.group.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class GroupDbWorker {
    private static GroupDbWorker instance;
    private static SQLiteDatabase database;
    private static TTGroupDatabase groupDatabase;

    public static synchronized GroupDbWorker getInstance() {
        if (instance == null) {
            instance = new GroupDbWorker();
        }
        if (groupDatabase == null) {
            init(TTApp.appContext);
        }
        return instance;
    }

    /**
     * The database opens only when getSelfImid() returns a nonzero value; that value is also
     * passed to TTGroupDatabase. Once it is open, later calls do nothing.
     */
    public static synchronized void init(Context context) {
        long mUid = MessageInterface.getSelfImid();
        if (mUid != 0 && groupDatabase == null) {
            groupDatabase = new TTGroupDatabase(context, mUid);
            database = groupDatabase.getWritableDatabase();
        }
    }

    /**
     * Runs the query with no grouping, no having clause and no ordering.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return this.query(table, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * Returns null while the database is not open, so every caller must check for null and close
     * the cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String sortOrder) {
        Cursor resultCursor = null;
        if (database == null) {
            AppLogger.error("GroupDBWork", "mDataBase is null in query");
        } else {
            resultCursor = database.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);
        }
        return resultCursor;
    }

    // @param table the table to update in
    // @param values a map from column names to new column values. null is a
    // valid value that will be translated to NULL.
    // @param whereClause the optional WHERE clause to apply when updating.
    // Passing null will update all rows.
    // @param whereArgs You may include ?s in the where clause, which will be
    // replaced by the values from whereArgs. The values
    // will be bound as Strings.
    // @return true if at least one row was updated
    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (database == null) {
            AppLogger.error("GroupDBWork", "mDataBase is null in update");
            return false;
        }
        // A row count of zero also gives false, so callers cannot tell "no matching row" from
        // "database not open".
        int result = database.update(table, values, whereClause, whereArgs);
        if (result > 0) {
            return true;
        }
        return false;
    }

    // @param table the table to insert the row into
    // @param nullColumnHack - optional; may be null.
    // SQL doesn't allow inserting a completely empty row without naming at
    // least one column name. If your provided values is
    // empty, no column names are known and an empty row can't be inserted.
    // If not set to null, the nullColumnHack parameter
    // provides the name of nullable column name to explicitly insert a NULL
    // into in the case where your values is empty.
    // @param values
    // a map from column names to column values, null is a
    // valid value that will be translated to NULL.
    // @return true if the new row got a positive row ID
    public boolean insert(String table, String nullColumnHack, ContentValues values) {
        if (database == null) {
            AppLogger.error("GroupDBWork", "mDataBase is null in insert");
            return false;
        }
        // SQLiteDatabase.insert returns -1 on error, so only a real row ID counts as success.
        long result = database.insert(table, nullColumnHack, values);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    // @param table the table to delete from
    // @param whereClause the optional WHERE clause to apply when deleting.
    // Passing null will delete all rows.
    // @param whereArgs You may include ?s in the where clause, which will be
    // replaced by the values from whereArgs. The values
    // will be bound as Strings.
    // @return true if at least one row was deleted
    public boolean delete(String table, String whereClauxe, String[] whereArgs) {
        if (database == null) {
            AppLogger.error("GroupDBWork", "mDataBase is null in delete");
            return false;
        }
        int result = database.delete(table, whereClauxe, whereArgs);
        if (result > 0) {
            return true;
        }
        return false;
    }

    /**
     * Both static references are set to null so that the next getInstance() opens the database
     * again. The instance itself is kept.
     */
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (groupDatabase != null) {
            groupDatabase.close();
            groupDatabase = null;
        }
    }

}
