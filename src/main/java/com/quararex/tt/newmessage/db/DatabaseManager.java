/*
 * Wraps a writable SQLiteDatabase for news storage. getInstance lazily creates a shared instance.
 * open must run before query, insert or the transaction calls, since open fetches the
 * TTNewsDatabase helper and its writable database. Until then each operation only logs an error
 * and returns null, false or nothing. Transactions follow the SQLite order: beginTransaction,
 * setTransactionSuccessful, endTransaction.
 */
package com.quararex.tt.newmessage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.tt.util.AppLogger;

public class DatabaseManager {
    private SQLiteDatabase database = null;
    private TTNewsDatabase dbHelper = null;
    private static DatabaseManager instance = null;

    public synchronized static DatabaseManager getInstance(){
        if(instance == null){
            instance = new DatabaseManager();
        }
        return instance;
    }

    public DatabaseManager(){

    }
    /**
     * The four-argument form passes null group, having and order clauses.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs){
       return query(table, columns, selection, selectionArgs, null, null, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy){
        Cursor cursor = null;
        if(database == null){
            AppLogger.error("GroupDBWork", "mDataBase is null in query");
        } else{
            cursor =  database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if(cursor != null) {
                AppLogger.debug("GroupDBWork", "query " + cursor.getCount());
            }
        }
        return cursor;
    }

    /**
     * Guarded by dbHelper, so later calls, even with another context, change nothing.
     */
    public synchronized void open(Context context) {
        if(dbHelper == null){
            dbHelper = TTNewsDatabase.getInstance(context);
            database = dbHelper.getWritableDatabase();
        }
    }

    public boolean insert(String tableName, String nullColumnHack, ContentValues values){
        long id = 0L;
        if(database == null){
             AppLogger.error("GroupDBWork", "mDataBase is null in insert");
        }else{
            id = database.insert(tableName, nullColumnHack, values);
            // SQLite insert returns the new row id, or -1 on error, so only a positive id counts
            // as success.
            if(id > 0){
                return true;
            }
        }

        return false;
    }

    public void beginTransaction(){
        if(database != null){
            database.beginTransaction();
        }else{
             AppLogger.error("GroupDBWork", "mDataBase is null in beginTransaction");
        }
    }

    public void setTransactionSuccessful(){
        if(database != null){
            database.setTransactionSuccessful();
        }else{
             AppLogger.error("GroupDBWork", "mDataBase is null in setTransactionSuccessful");
        }
    }

    public void endTransaction(){
        if(database != null){
            // Errors from ending the transaction are logged, not thrown, so callers in finally
            // blocks carry on.
            try {
                database.endTransaction();
            } catch (Exception e) {
                AppLogger.error("GroupDBWork", "endTransaction " + e.getMessage());
            }
        }else{
             AppLogger.error("GroupDBWork", "mDataBase is null in endTransaction");
        }
    }
}
