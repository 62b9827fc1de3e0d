/*
 * Reads and clears messages through the content provider at MessagesContract.MESSAGES_URI.
 * loadMessages turns every row into a TTMsgData, and clearMessages deletes all messages and then
 * all threads.
 */
package com.quararex.tt.newmessage.db;

import android.database.Cursor;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.dataprovider.TTMsgData;

import java.util.ArrayList;

/**
 * 消息DAO
 * 
 */
public class MessageDao {
	/**
	 * 从db中获取消息
	 */
	public static ArrayList<TTMsgData> loadMessages() {
		TTMsgData msgData = null;
		ArrayList<TTMsgData> list = new ArrayList<TTMsgData>();
		Cursor cursor = null;
		try {
			// The null projection returns every column, sorted by date with the oldest first.
			cursor = TTApp.getAppContext().getContentResolver().query(
					MessagesContract.MESSAGES_URI, null,
					null, null, "date asc");

			if (cursor != null && cursor.moveToFirst()) {
				do {
					msgData = new TTMsgData();
					// The indexes follow the column order the provider returns for a null
					// projection, which is not the order of MessagesContract.PROJECTION. For
					// example, body is index 7 here but position 1 in PROJECTION.
					String body = cursor.getString(7);
					msgData.setBody(body);
					msgData.setContentType(cursor.getInt(6));
					msgData.setUid(cursor.getLong(4));
					msgData.setFromUid(cursor.getLong(11));
					msgData.setFromType(cursor.getInt(10));
					// _id, thread_id and group_id are read with getInt and then widened to long.
					msgData.setGroupId((long) cursor.getInt(13));
					msgData.setId((long) cursor.getInt(0));
					msgData.setType(cursor.getInt(9));
					msgData.setMsgStatus(cursor.getInt(5));
					msgData.setRelationType(cursor.getInt(12));
					msgData.setServerId(cursor.getLong(2));
					msgData.setRead(cursor.getInt(8));
					msgData.setThreadId((long) cursor.getInt(1));
					msgData.setDate(cursor.getLong(3));
					msgData.setReservedOne(cursor.getString(14));
					msgData.setReservedTwo(cursor.getString(15));
					msgData.setShowPicPath(cursor.getString(16));
					
					list.add(msgData);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// After an exception, the list keeps the rows read before the failure.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// Never null: the list is empty when the query returns no rows, returns null or throws.
		return list;
	}

	// Returns the number of deleted threads; if that delete fails, the number of deleted messages.
	public static long clearMessages()
	{
		long delSum = 0;
		try {
			// The where clause "1" matches every row.
			delSum = TTApp.getAppContext().getContentResolver().delete(MessagesContract.MESSAGES_URI,
							"1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The threads delete runs even if the messages delete threw.
		try {
			delSum = TTApp.getAppContext().getContentResolver().delete(ThreadsContract.THREADS_URI,
							"1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return delSum;
	}
	
}
