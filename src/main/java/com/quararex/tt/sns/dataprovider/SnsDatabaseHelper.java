package com.quararex.tt.sns.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.friendmsg.dataprovider.AbstractDbTable;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

/**
 * Table wrapper that opens the per-user TTSnsDatabase. mode 1 opens it writable, 2 readable,
 * and any other value opens nothing.
 */
public class SnsDatabaseHelper extends AbstractDbTable
{
	String tag = "SnsDatabaseHelp";

	public SnsDatabaseHelper(String tableName, Context ctx, int type)
	{
		super(tableName, ctx, type);
		
		long userId = MessageInterface.getSelfImid();
		// A zero value returns early, leaving openHelper and database as the base constructor left
		// them.
		if (userId == 0) {
			return ;
		}

		// An openHelper already set by the base constructor is reused.
		if (openHelper == null)
		{
			openHelper = new TTSnsDatabase(ctx, userId);
		}

		if (database != null)
		{
			AppLogger.error(tag, "_openDatabase db != null Type:" + mode);
		}

		try
		{
			if (mode == 1)
			{
				database = openHelper.getWritableDatabase();
			} else if (mode == 2)
			{
				database = openHelper.getReadableDatabase();
			}
		} catch (SQLiteException e)
		{
			// database stays null and is reported below
		}

		if (database == null)
			AppLogger.error(tag, "_openDatabase " + mode);
	}
}
