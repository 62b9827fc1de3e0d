/*
 * Reads, filters and deletes rows of the system call log through the ContentResolver. loadCallLog
 * first asks getColumnType whether the provider exposes an extra messageid column. When it does,
 * loadCallLog uses the wider projection and filters each row; it packs every kept row into a
 * ContactDetail appended to the caller's vector. The probe result lives in a static field and is
 * persisted in AppPreferences.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class CallLogProvider {
	static String tag = "CalllogProvider";
	
	/**
	 * Row 1 is used when getColumnType returns 1, row 0 otherwise; loadCallLog reads columns by
	 * position, so the first eight entries of both rows must keep this order.
	 */
	static String[][] projections = {
		{CallLog.Calls._ID,CallLog.Calls.NUMBER,CallLog.Calls.DATE,CallLog.Calls.DURATION,CallLog.Calls.TYPE,
		CallLog.Calls.NEW,CallLog.Calls.CACHED_NAME,CallLog.Calls.CACHED_NUMBER_TYPE},
		
		// with the extra "messageid" column
		{CallLog.Calls._ID,CallLog.Calls.NUMBER,CallLog.Calls.DATE,CallLog.Calls.DURATION,CallLog.Calls.TYPE,
		CallLog.Calls.NEW,CallLog.Calls.CACHED_NAME,CallLog.Calls.CACHED_NUMBER_TYPE,"messageid"},
	};

	static String selectionArgs[] = null;
	
	/**
	 * Deletes every row of the system call log; a null context does nothing and provider failures
	 * are only logged.
	 */
	final public static void clearCallLog(Context context){
        if(context == null)
                return;
        ContentResolver resolver = context.getContentResolver();
        try {
                AppLogger.debug(tag, " ClearSysCallLog ");
            resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        } catch (Exception e) {
            AppLogger.error(tag, " CleanUpCallLog "+e.getMessage());
        }

	}
	
	/**
	 * Set to 1 once the messageid column is detected, -1 while unknown or absent; read by
	 * getColumnType and by the row filter in loadCallLog.
	 */
	private static int cachedColumnType = -1;
	/**
	 * Appends up to DataConfig.PAGE_SIZE_LARGE newest calls without clearing CalllogList; an
	 * exception is logged and ends the loop, leaving rows already added in place.
	 */
	final public static void loadCallLog(Context context, Vector CalllogList){
        
                Cursor cursor = null;
		if(context == null)
			return;
		
		SimpleDateFormat dateformat = null;
		String max = DataConfig.PAGE_SIZE_LARGE+"";
		String order = CallLog.Calls.DATE + " DESC LIMIT "+max;
		SimpleDateFormat calltimeformat = null;
		try{
			ContentResolver resolver = context.getContentResolver();		
			Uri uri = CallLog.Calls.CONTENT_URI;
			dateformat= new SimpleDateFormat(context.getResources().getString(R.string.calllog_dataformat));		
			calltimeformat = new SimpleDateFormat("HH:mm");
			String[] proj = null;
			if(getColumnType(context) == 1){
			    proj = projections[1];
			}else{
			    proj = projections[0];
			}
			cursor = resolver.query(uri,proj, null, null, order);
			
			if(cursor == null){
				AppLogger.error(tag,"LoadCallLog localCursor == null");
				return;
			}
			if (cursor.moveToFirst()) {
				do {
				    // continue inside the do-while jumps to moveToNext, so a hidden row is skipped
				    // without ending the loop.
				    if(cachedColumnType == 1){
				        if(isVisibleRecord(cursor) == false){
				            continue;
				        }
				    }
				        ContactDetail info = new ContactDetail();
	                    info.syncStatus = 1;
	                    // ContactDetail fields carry call data: groupId the row id that
	                    // deleteCallLog expects, rowId the number as a long, modifiedTime the
	                    // date, version the duration, accountType the call type, sortKey the
	                    // cached name, lockState the cached number type.
	                    info.groupId = cursor.getLong(0);// for
	                    // row id.
	                    info.number = cursor.getString(1);
	                    info.rowId = ((DataUtil
	                            .phoneNumberToLong(info.number)));
	                    
	                    info.modifiedTime = cursor.getLong(2);

	                    info.version = cursor.getInt(3);// for
	                    // duration.

	                    info.accountType = (byte) cursor.getShort(4);// for
	                    // type.

	                    info.sortKey = cursor.getString(6);// for name.


	                    info.lockState = (byte)cursor.getShort(7);// for numbertype.
	                    
	                    // Both strings come from the same timestamp: nickname uses the
	                    // calllog_dataformat resource pattern, remark the HH:mm time.
	                    info.nickname = dateformat.format(new Date(info.modifiedTime));
	                    info.remark = calltimeformat.format(new Date(info.modifiedTime));
	                    CalllogList.add(info);					
				} while (cursor.moveToNext());
			}
		}catch(Exception e){
			AppLogger.error(tag, " LoadCallLog "+e.getMessage());
		} finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        }
		
	}

	final public static void deleteCallLog(Long randomId){
	    ContentResolver resolver = TTApp.appContext.getContentResolver();
        try {
            // Targets the row whose _id equals randomId, the groupId stored by loadCallLog;
            // failures are logged, not thrown.
            String where = " _id = " + randomId;
                resolver.delete(CallLog.Calls.CONTENT_URI, where, null);

        } catch (Exception e) {
            AppLogger.error(tag, " DeleteCallLog "+e.getMessage());
        }
        
	}
	
    // hides records without a type column, of type 10, or with a real message id
    public static boolean isVisibleRecord(Cursor cursor) {
        // A null or closed cursor counts as hidden; a row with a usable type and no messageid
        // column falls through to visible.
        boolean result = true;
        if (cursor == null || cursor.isClosed() == true) {
            return false;
        }
        try{
            int callType = cursor.getColumnIndex(CallLog.Calls.TYPE);
            if(callType == -1 || cursor.getInt(callType) == 10){
                return false;
            }
            
            int messageId = cursor.getColumnIndex("messageid");
            if(messageId != -1){
                String id =cursor.getString(messageId);
                if(TextUtils.isEmpty(id)){
                    return true;
                }
                if(id.equals("null")){
                    return true;
                }
                return false;
            }
        }catch(NumberFormatException e){
            return false;
        }
        return result;
    }

    /**
     * Checks the static cache, then the calllog_cached_type preference, then probes the newest
     * row; only a detection of 1 is saved, so an empty log or one without messageid is probed
     * again on each call.
     */
    final public static int getColumnType(Context context){
        if(cachedColumnType != -1){
            return cachedColumnType;
        }
        cachedColumnType = AppPreferences.getInstance().getPrefInt("calllog_cached_type");
        if(cachedColumnType != -1){
            return cachedColumnType;
        }
        Cursor cursor = null;
        try{
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC LIMIT 1");
            if(cursor == null || cursor.moveToFirst() == false){
                cachedColumnType = -1;
                return cachedColumnType;
            }
            int messageId = cursor.getColumnIndex("messageid");
            if(messageId != -1){
                cachedColumnType = 1;
                AppPreferences.getInstance().setPrefInt("calllog_cached_type", cachedColumnType);
            }
        }catch(Exception e){
            e.printStackTrace();
            cachedColumnType = -1;
        }finally{
            if(cursor !=null){
                cursor.close();
                cursor = null;
            }
        }
        return cachedColumnType;
    }
}
