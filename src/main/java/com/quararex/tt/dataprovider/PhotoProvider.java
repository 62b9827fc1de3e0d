/*
 * Keeps an in-memory index of the rows in the "ttphoto" table, keyed by uid, and keeps it in step
 * with writes to that table. Each row is held as a MessageRecord with its fields reused: timestamp
 * holds uid, content the URI, type photo_type, status the token, count _index and flag isdefault.
 * loadPhotos rebuilds the map from the table. addPhoto, updatePhoto and delUserPic write to the
 * database first and change the map only when that write succeeds. All methods are static
 * synchronized on the class, so calls through them do not interleave.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoProvider {

	/**
	 * Maps a boxed Long uid to a List of MessageRecord. The long arguments of the lookups autobox
	 * to Long, so they match the keys stored from photo.timestamp.
	 */
	public static HashMap photosByUid = new HashMap();
	
	/**
	 * addPhoto and updatePhoto take entries 1 to 6 by position as column keys.
	 */
	public static final String columns[] = new String[]{
			"photo_id ", "uid", "photo_uri", "photo_type", "token", "_index", "isdefault"
	};

	/**
	 * Maps the requested flag to a stored flag value (0 to 1, 1 to 2, 2 to 4, 3 to 8). Returns the
	 * count of the first photo of the uid with exactly that value, or -1. Example: flag 2 finds a
	 * record with flag 4 and count 3 and returns 3. Any other flag gives -1.
	 */
	public static synchronized byte getIndexByFlag(long uid, byte flag)
	{
		List list = (List)photosByUid.get(uid);
		if (list != null)
		{
			Iterator photoIter = list.iterator();
			while (photoIter.hasNext()) {
				MessageRecord p = (MessageRecord) photoIter.next();
				if (flag == 1)
				{
					if (p != null && p.flag == 2)
					{
						return (byte) p.count;
					}
				}
				else if (flag == 0)
				{
					if (p != null && p.flag == 1)
					{
						return (byte) p.count;
					}
				}
				else if (flag == 2)
				{
					if (p != null && p.flag == 4)
					{
						return (byte) p.count;
					}
				}
				else if (flag == 3)
				{
					if (p != null && p.flag == 8)
					{
						return (byte) p.count;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the content of the first record of the uid with matching index and type, which is
	 * the photo URI.
	 */
	public static synchronized String getPhotoUri(long uid, byte index, byte type)
	{
		List list = (List)photosByUid.get(uid);
		if (list != null)
		{
			Iterator photoIter = list.iterator();
			while (photoIter.hasNext()) {
				MessageRecord p = (MessageRecord) photoIter.next();
				if (p != null)
				{
					if (p.count == index && p.type == type)
					{
						return p.content;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Adds each uid that has at least one photo of the type; the break ensures a uid is added only
	 * once.
	 */
	public static synchronized ArrayList getUidsWithType(byte type)
	{
		ArrayList uids = new ArrayList();
		Set set = photosByUid.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			List list = (List)entry.getValue();
			if (list != null)
			{
				Iterator photoIter = list.iterator();
				while (photoIter.hasNext()) {
					MessageRecord p = (MessageRecord) photoIter.next();
					if (p != null)
					{
						if (p.type == type)
						{
							uids.add(entry.getKey());
							break;
						}
					}
				}
			}
		}
		return uids;
	}

	public static synchronized void loadPhotos(Context context){
		
		AppLogger.debug("PhotoProvider", "getPhoto");
		
		DatabaseTable table = new DatabaseTable("ttphoto", context, 2);
		
		// The map is cleared before the query, so after an exception it holds only the rows read
		// up to that point.
		photosByUid.clear();
		
		Cursor cur = null;
		try {
			cur = table.queryAll(null);
			
			if ((cur != null) && cur.moveToFirst()) {
				do {
					MessageRecord photo = new MessageRecord();
					photo.id = cur.getLong(0);
					photo.timestamp = cur.getLong(1);
					photo.content = cur.getString(2);
					photo.type = (byte)cur.getShort(3);
					photo.status = cur.getInt(4);
					photo.count = cur.getInt(5);
					photo.flag = (byte)cur.getShort(6);
					
					// Rows are grouped by uid, each new uid getting its own list.
					if (photosByUid.containsKey(photo.timestamp)) {
						((List)photosByUid.get(photo.timestamp)).add(photo);
					}
					else
					{
						List photos = new ArrayList();
						photos.add(photo);
						photosByUid.put(photo.timestamp, photos);
					}
				} while (cur.moveToNext());
			}
		} catch(Exception e) {
			AppLogger.error("PhotoProvider", "getPhoto Exception " + e.getMessage());
		} finally {
			if (cur != null) cur.close();
			// The table is closed in every path, after the cursor.
			table.closeAll();
		}
	}
	
	public static synchronized void delUserPic(Context context, long uid, byte picIndex, byte picType){
		
		DatabaseTable table = new DatabaseTable("ttphoto", context, 1);
	
		StringBuilder whereBuilder = new StringBuilder();
		// The WHERE clause is built only from numeric arguments.
		whereBuilder.append("uid = ").append(uid).append(" AND photo_type = ").
						append(picType).append(" AND _index = ").append(picIndex);

		try {
			long ret = table.deleteRows(whereBuilder.toString());
			// The map changes only if at least one row was deleted, and only its first matching
			// entry is removed. Returning right after list.remove means the iterator is never
			// advanced over the changed list.
			if (ret > 0) {
				List list = (List)photosByUid.get(uid);
				if (list != null)
				{
					Iterator photoIter = list.iterator();
					while (photoIter.hasNext()) {
						MessageRecord p = (MessageRecord) photoIter.next();
						if (p != null)
						{
							if (p.count == picIndex && p.type == picType)
							{
								list.remove(p);
								return;
							}
						}
					}
				}
				
			}
		} catch(Exception e) {
			AppLogger.error("PhotoProvider", "delUserPic " + e.getMessage());
		} finally {
			table.closeAll();
		}
		
	}
	
	public static synchronized void addPhoto(Context context, MessageRecord photo){

		AppLogger.debug("PhotoProvider", "addPhoto");
		
		if (photo == null) return;
		
		// A cached entry with the same index, uid and type turns the call into updatePhoto;
		// otherwise a row is inserted.
		List list = (List)photosByUid.get(photo.timestamp);
		
		if (list != null)
		{
			Iterator photoIter = list.iterator();
			while (photoIter.hasNext()) {
				MessageRecord p = (MessageRecord) photoIter.next();
				if (p != null)
				{
					if (p.count == photo.count && p.timestamp == photo.timestamp && p.type == photo.type)
					{
						//本地图片已经存在，该更新
						updatePhoto(context, photo);
						return;
					}
				}
			}
		}
		
		//本地图片不存在，需要插入一条新记录
		DatabaseTable table = new DatabaseTable("ttphoto", context, 1);
		ContentValues cValues = new ContentValues();
		try {
			cValues.put(columns[1], photo.timestamp);
			cValues.put(columns[2], photo.content);
			cValues.put(columns[3], photo.type);
			cValues.put(columns[4], photo.status);
			cValues.put(columns[5], photo.count);
			cValues.put(columns[6], photo.flag);
			
			// The map gains the record only when insertRow reports success.
			if (table.insertRow(cValues) == true)
			{
				if (photosByUid.containsKey(photo.timestamp)) {
					((List)photosByUid.get(photo.timestamp)).add(photo);
				}
				else
				{
					List photos = new ArrayList();
					photos.add(photo);
					photosByUid.put(photo.timestamp, photos);
				}
			}
			
		} catch (Exception e) {
			AppLogger.error("PhotoProvider", "addPhoto Exception " + e.getMessage());
		} finally {
			table.closeAll();
		}
		
	}
	
	/**
	 * 按UID、index、photo_type查找满足条件的 MessageRecord ,返回该对象的token.
	 * @param uid
	 * @param index
	 * @param photoType
	 * @return
	 */
	public static synchronized int getToken(long uid, byte index, byte photoType) {
		List list = (List)photosByUid.get(uid);
		if (list != null)
		{
			Iterator photoIter = list.iterator();
			while (photoIter.hasNext()) {
				MessageRecord p = (MessageRecord) photoIter.next();
				if (p != null)
				{
					if (p.count == index && p.type == photoType)
					{
						// The token is stored in the status field.
						return p.status;
					}
				}
			}
		}
		return -1;
	}
	
	public static synchronized void updatePhoto(Context context, MessageRecord photo)	{

		AppLogger.debug("PhotoProvider", "updatePhoto");

		DatabaseTable table = new DatabaseTable("ttphoto", context, 1);

		StringBuilder whereBuilder = new StringBuilder();
		// The WHERE clause matches uid, photo_type and _index, so only the row of this type at
		// that index receives the new values.
		whereBuilder.append("uid = ").append(photo.timestamp).append(" AND photo_type = ? AND _index = ").append(photo.count);
		
		try {
			ContentValues values = new ContentValues();
			values.put(columns[2], photo.content);
			values.put(columns[3], photo.type);
			values.put(columns[4], photo.status);
			values.put(columns[6], photo.flag);
			
			// The photo type is passed as the bound value for the "?" in the WHERE clause.
			if (table.updateRows(whereBuilder.toString(), values, String.valueOf(photo.type)) == true)
			{
				List list = (List)photosByUid.get(photo.timestamp);
				
				if (list != null)
				{
					Iterator photoIter = list.iterator();
					while (photoIter.hasNext()) {
						MessageRecord p = (MessageRecord) photoIter.next();
						if (p != null)
						{
							// The cached record is replaced by the new object, which moves it to
							// the end of the list. The break stops iterating right after the
							// change. With no cached match the map stays as it was.
							if (p.count == photo.count && p.timestamp == photo.timestamp && p.type == photo.type)
							{
								list.remove(p);
								list.add(photo);
								break;
							}
						}
					}
				}
			}
		} catch(Exception e) {
			AppLogger.error("PhotoProvider", "updatePhoto " + e.getMessage());
		} finally {
			table.closeAll();
		}
	}
	
	/**
	 * 查询本地相应UID 相应type的图片的序号
	 * @param uid
	 * @param type 图片记录的type
	 * @return 符合条件的 index 组成的 byte Array
	 */
	public static synchronized byte[] getIndexes(long uid, byte type) {
		List list = (List) photosByUid.get(uid);
		if (list != null) {
			// Two passes: the first counts matches to size the array and the second fills it. A
			// uid with photos but none of this type gives an empty array; an unknown uid gives
			// null.
			int size = 0;
			Iterator photoIter = list.iterator();
			MessageRecord p;
			while (photoIter.hasNext()) {
				p = (MessageRecord) photoIter.next();
				if (p != null) {
					if (p.type == type) {
						size ++;
					}
				}
			}
			photoIter = list.iterator();
			byte[] indexes = new byte[size];
			int offset = 0;
			while (photoIter.hasNext()) {
				p = (MessageRecord) photoIter.next();
				if (p != null) {
					if (p.type == type) {
						// Each index is the record's count cast to byte.
						indexes[offset++] = (byte) p.count;
					}
				}
			}
			return indexes;
		}
		else {
			return null;
		}
	}
	
	/**
	 * 按UID、index、photo_type查找，返回MessageRecord
	 * @param uid
	 * @param index
	 * @param photoType
	 * @return
	 */
	public static synchronized MessageRecord getPhoto(long uid, byte index, byte photoType) {
		List list = (List) photosByUid.get(uid);
		if (list != null) {
			Iterator photoIter = list.iterator();
			while (photoIter.hasNext()) {
				MessageRecord msg = (MessageRecord) photoIter.next();
				if (msg != null) {
					if (msg.count == index && msg.type == photoType) {
						// Returns the cached object itself, not a copy.
						return msg;
					}
				}
			}
		}

		return null;
	}
}
