/*
 * Reads and writes feed rows in the feed_info table, opening a short-lived SnsDatabaseHelper for
 * each call and closing it in finally. Every method is static synchronized, so calls from
 * different threads run one at a time on the class lock. Errors are logged and swallowed: reads
 * return what was gathered so far, and writes return without signalling failure.
 */
package com.quararex.tt.sns.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class SnsFeedInfoProvider
{
	static String[] projection = null;
	static String tag = "SnsFeedInfoProvider";
	
	static
	{
		// Column order matters, because getFeedInfoPage reads Data at index 1 and Time at index 2
		// by position; FeedId is fetched but not copied.
		projection = new String[]{"FeedId","Data","Time"};
	}
	
	synchronized public static ArrayList getFeedInfoPage(int page,int num)
	{
		ArrayList feeds = new ArrayList();
		Cursor c = null;
		// Pages count from 1: page 3 with num 20 gives start 40, so the clause becomes "Time desc
		// LIMIT 40 , 20" and returns rows 41 to 60, newest first.
		int start = (page-1)*num;
		
		// Mode 2 opens the database readable.
		SnsDatabaseHelper db = new SnsDatabaseHelper("feed_info",TTApp.appContext,2);
		String sort = "Time desc LIMIT " + start + " , " + num;
		
		try
		{
			c = db.query(projection, null, sort);
			if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst())
				{
					do
					{
						String data = c.getString(1);
						int time = c.getInt(2);
						
						FeedInfo feed = new FeedInfo();
						feed.data = data;
						feed.time = time;
						
						feeds.add(feed);
					}while (c.moveToNext());
				}
			}
		} catch (Exception e)
		{
			AppLogger.error(tag, "init Exception "+e.getMessage());
		}finally
		{		
			if (c != null)
			{
				c.close();
				c = null;
			}	
			db.close();
		}
		
		return feeds;
	}
	
	synchronized public static void clearFeedInfo()
	{
		AppLogger.debug(tag, "clear");
		
		SnsDatabaseHelper db = new SnsDatabaseHelper("feed_info",TTApp.appContext,1);
		try
		{
			// The where clause "1" is true for every row, so this empties the table.
			db.delete("1");
		} catch (Exception e)
		{
			AppLogger.error(tag, " clear "+ e.getMessage());
		}finally
		{			
			db.close();					
		}		
	}
	
	synchronized public static void deleteFeedInfo(String strFeedId)
	{
		AppLogger.debug(tag, "delData strFeedId = "+ strFeedId );
		// A null or blank id returns before any database is opened, so no row is touched.
		if (strFeedId == null || strFeedId.trim().equals(""))
		{
			return ;
		}
		
		SnsDatabaseHelper db = new SnsDatabaseHelper("feed_info",TTApp.appContext,1);

		try
		{
			db.beginTransaction();
					
			// single quotes are doubled so the id stays inside the SQL literal
			String sqlFeedId = "'" + String.valueOf(strFeedId).replace("'", "''") + "'";
			String where = "FeedId = " + sqlFeedId;
			db.delete(where);
			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger.error(tag, "delData Exception "+e.getMessage());
		}finally
		{	
			db.endTransaction();
			db.close();					
		}
	}
	
	synchronized public static void saveFeedInfo(String strFeedId,FeedInfo feed)
	{
		AppLogger.debug(tag, "addData strFeedId = "+ strFeedId );
		if (feed == null)
		{
			return ;
		}
		
		Cursor c = null;
		SnsDatabaseHelper db = new SnsDatabaseHelper("feed_info",TTApp.appContext,1);

		try
		{
			db.beginTransaction();
			
			ContentValues value = new ContentValues();
			value.put("FeedId", strFeedId);
			value.put("Data", feed.data);
			value.put("Time", feed.time);
						
			// single quotes are doubled so the id stays inside the SQL literal
			String sqlFeedId = "'" + String.valueOf(strFeedId).replace("'", "''") + "'";
			String where = "FeedId = " + sqlFeedId;
			// Looks for an existing row with this id so the write acts as an upsert: every
			// matching row is updated, otherwise one new row is inserted.
			c = db.query(null, where, null);
			if (c != null && c.getCount() > 0)
			{
				db.updateRows(where, value);
			}
			else
			{
				db.insert(value);
			}
			
			// The cursor is closed and nulled before commit, so the finally block closes it only
			// on the exception path.
			if (c != null)
			{
				c.close();
				c = null;
			}
			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			AppLogger.error(tag, "addData Exception "+e.getMessage());
		}finally
		{	
			if (c != null)
			{
				c.close();
				c = null;
			}
			db.endTransaction();
			db.close();					
		}
	}	
}
