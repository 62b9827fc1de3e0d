/*
 * Wraps one SQLite table name and a database handle with delete, query, insert, update and
 * transaction helpers that check for a missing database first. When the database field is null,
 * each helper logs and returns a neutral value (0, null, false or -1) without touching SQLite. The
 * database and openHelper fields are never assigned in this class, so they must be opened
 * elsewhere before the helpers do any work. Each query stores its cursor in a shared field, and
 * close() later shuts that cursor together with the database and the helper.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public abstract class AbstractDbTable {
    
    private String TAG = "DB";
    
    protected String tableName = null;
    protected Context context = null;
    protected int mode = 0;
    /**
     * Holds the cursor from the latest query call; each new query replaces it, and close() shuts
     * only the one held at that time.
     */
    protected Cursor cursor;
	protected SQLiteDatabase database;
	protected SQLiteOpenHelper openHelper;
  
	/**
	 * Records the table name that every operation below targets, plus the mode value.
	 */
	public AbstractDbTable(String name, Context context, int mode) {
		this.tableName = name;
		this.mode = mode;
	}
	public int delete(String whereClause)
    {
		if (database == null) {
			AppLogger.error(TAG, "delete");
			return 0;
		} else {
			// A null whereClause makes SQLite delete every row; the result is the number of rows
			// removed.
			return database.delete(tableName, whereClause, null);
		}
    }

	public int delete(String whereClause, String[] whereArgs)
    {
		if (database == null) {
			AppLogger.error(TAG, "delete");
			return 0;
		}
		return database.delete(tableName, whereClause, whereArgs);
    }

	 public Cursor query(String[] projection)
	    {
	        if (database == null) {
	        	AppLogger.error(TAG, "query");
	            return null;
	        } else {
	            // With no selection or ordering, this returns every row in the table's natural
	            // order.
	            cursor = database.query(tableName, projection,
	                    null, null, null, null, null);
	            return cursor;
	        }
	    }
	 
	 public Cursor query(String[] projection, String orderBy)
	    {
	        if (database == null) {
	        	AppLogger.error(TAG, "query");
	            return null;
	        } else {
	            cursor = database.query(tableName, projection,
	                    null, null, null, null, orderBy);
	            return cursor;
	        }
	    }

		public Cursor query(String[] projection, String selection, String orderBy)
	    {
	        if (database == null) {
	        	AppLogger.error(TAG, "query");
	            return null;
	        } else {
	            cursor = database.query(tableName, projection,
	                    selection, null, null, null, orderBy);
	            return cursor;
	        }
	    }
	    
		public Cursor query(String[] projection, String selection, String orderBy, String groupby)
	    {
	        if (database == null) {
	        	AppLogger.error(TAG, "query");
	            return null;
	        } else {
	            // groupby is the fourth parameter here but goes into SQLite's groupBy slot; having
	            // stays null, and selection has no arguments, so any values must be written into
	            // the string itself.
	            cursor = database.query(tableName, projection,
	                    selection, null, groupby, null, orderBy);
	            return cursor;
	        }
	    }
    /**
     * Closes in dependency order: cursor, then database, then helper. Each is nulled, so a second
     * close() does nothing and later calls take the null-database branch.
     */
    public void close() 
	{
		if(cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		
		if (database != null) {
			database.close();
			database = null;
		}
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
	}
    
    public boolean insert(ContentValues value)
	{
		if (database == null) {
			AppLogger.error(TAG, "_insert");
			return false;
		} else {
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
			// success.
			if (database.insert(tableName, null, value) > 0)
				return true;
		}
		return false;
	}
    
    public boolean updateRows(String whereClause, ContentValues value) {
		if (database == null) {
			AppLogger.error(TAG, "_updateStatus");
			return false;
		} else {
			// True when at least one row matched; a null whereClause updates every row.
			if (database.update(tableName, value,
					whereClause, null) > 0)
				return true;
		}

		return false;
	}
    
    public long insertReturnId(ContentValues value)
	{
		if (database == null) {
			AppLogger.error(TAG, "_insert");
			return -1;
		} else {
			// Returns the new row id, or -1 both when the database is missing and when SQLite
			// rejects the row.
			return database.insert(tableName, null, value);	
		}
	}
    
    /**
     * Callers must run begin, then setTransactionSuccessful, then endTransaction on the same
     * object; if the success mark is missing, endTransaction rolls back.
     */
    public void beginTransaction()
    {
        if (database != null)
        {
            database.beginTransaction();
        }
        else
        {
            AppLogger.error(TAG, "_beginTransaction");
        }
    }

    public void setTransactionSuccessful()
    {
        if (database != null)
        {
            database.setTransactionSuccessful();
        }
        else
        {
            AppLogger.error(TAG, "_setTransactionSuccessful");
        }

    }
    
    public void endTransaction()
    {
        if (database != null)
        {
           // Exceptions here are logged and swallowed, so callers can call this from a finally
           // block without masking an earlier exception.
           try {
            database.endTransaction();
           } catch(Exception ex) {
        	   AppLogger.error(TAG, "_endTransaction " + ex.getMessage());
           }
        }else
        {
            AppLogger.error(TAG, "_endTransaction");
        }
    }


}
