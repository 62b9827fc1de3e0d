package com.quararex.tt.groupcontact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;

import java.util.HashSet;
import java.util.Iterator;

public class GroupContactDao {

    private Context context;

    public GroupContactDao(Context context) {
        this.context = context;
    }

    public void setCustomRingtone(int contactId, Uri pickedUri){//设置自定义铃声
        try{
            // Each id in the set is used as a raw contact _id; a null or empty set leaves
            // everything unchanged.
            HashSet groupIds = GroupCache.getGroupIdsOfContact(contactId);
            if(groupIds != null && groupIds.size() != 0 ){
                String uri = pickedUri.toString();
                Iterator it = groupIds.iterator();
                while(it.hasNext()){
                    Integer rawContactId = (Integer)it.next();
                     ContentValues values = new ContentValues();
                    values.put("custom_ringtone", uri);
                    // The ringtone is written to the raw contact first, then its contact_id is
                    // read back so the same value can be written to the aggregate Contacts row.
                    context.getContentResolver().update(RawContacts.CONTENT_URI, values , "_id = " + rawContactId, null);

                    Cursor cursor = TTApp.appContext.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{"contact_id"} , "_id = " + rawContactId, null, null);
                    // A failed lookup is caught here and the loop moves on to the next id; a
                    // failed update outside this try ends the whole loop through the outer catch.
                    try{
                        if(cursor != null){
                            if(cursor.getCount() > 0){
                                if(cursor.moveToFirst()){
                                    int contact_id = cursor.getInt(cursor.getColumnIndex("contact_id"));
                                    context.getContentResolver().update(Contacts.CONTENT_URI, values, "_id = " +contact_id, null);
                                }
                            }
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    } finally {
                        if(cursor != null)
                            cursor.close();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteGroup(Integer groupId){ //删除组
    	String[] args = new String[1];
    	args[0] = groupId.toString();	
        try{
            // The success toast follows the delete call, so it is skipped only when the delete
            // throws; the count of deleted rows is not checked.
            context.getContentResolver().delete(Groups.CONTENT_URI, "_id =?", args);
            GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_delete_group_success));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addContactToGroup(Integer rawContactId,Integer groupId){ //添加联系人到组
        try {
        	ContentValues values = new ContentValues();
        	// A membership is a Data row of the group-membership MIME type that links the raw
        	// contact to the group row id.
        	values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        	values.put(GroupMembership.RAW_CONTACT_ID,rawContactId);
        	values.put(GroupMembership.GROUP_ROW_ID, groupId);
        	context.getContentResolver().insert(Data.CONTENT_URI, values);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void renameGroup(Integer groupId,String groupName){ //重命名组
    	String trimmedName = groupName.trim();
    	if(trimmedName == null || trimmedName.equals("")){
    		GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_null_input));
    		return;
    	}
    	
    	boolean isExistName = false;
    	Cursor cursor = null;
    	try{
    		// Only groups not flagged deleted are compared, and a title match on the group being
    		// renamed is ignored, so renaming a group to its own name still updates. Example: with
    		// groups 3 "A" and 4 "B", renaming 3 to " B " trims to "B", matches group 4 and shows
    		// group_already_exist.
    		cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE },
                     ContactsContract.Groups.DELETED + " = 0", null, null);
    		if(cursor != null && cursor.moveToFirst()){
    			do{
    				String checkName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
    				Integer checkGroupId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
    				if(trimmedName.equals(checkName) && !checkGroupId.equals(groupId)){
    					isExistName = true;
    					break;
    				}
    			}while(cursor.moveToNext());
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(cursor != null)
    			cursor.close();
    	}
    	
    	if (!isExistName) {
    		try {
	        	ContentValues values = new ContentValues();
	            values.put(Groups.TITLE, trimmedName);
	            String[] args = new String[1];
	            args[0] = groupId.toString();	            
	            context.getContentResolver().update(Groups.CONTENT_URI, values , "_id=?", args);
	            GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_modify_group_success));
	            // Listeners are told only after the update call returns, with data type 33, the
	            // group id and the trimmed name.
	            GroupDataCenter.notifyDataChanged(33, groupId, trimmedName);
    		} catch(Exception e){
    			e.printStackTrace();
    		}
        }else {
        	GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_already_exist));
        }
    }
    public void addGroup(String groupName){ //增加组    	
    	String trimmedName = groupName.trim();

    	if(trimmedName == null || trimmedName.equals("")){
    		GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_null_input));
    		return;
    	}
    	
    	boolean isExistName = false;

    	Cursor cursor = null;
    	
    	try{
    		// Titles are compared exactly after the input is trimmed, so "Work" and "work" count
    		// as different names.
    		cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups.TITLE },
                     ContactsContract.Groups.DELETED + " = 0", null, null);
    		if(cursor != null && cursor.moveToFirst()){
    			do{
    				String checkName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
    				if(trimmedName.equals(checkName)){
    					isExistName = true;
    					break;
    				}
    			}while(cursor.moveToNext());
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(cursor != null)
    			cursor.close();
    	}
    	
 	   	if (!isExistName) {
	    	try {	
	    		 ContentValues values = new ContentValues();
	             values.put(ContactsContract.Groups.TITLE, trimmedName);
	             context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
	             GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_add_group_success));
	    	}catch (Exception e){
	            e.printStackTrace();
	    	}
 	   	}else {
 	   	GroupDataCenter.showToast(context,context.getResources().getString(R.string.group_already_exist));
 	   	}
    }
    /**
     * Matches the membership row by raw contact id, the group-membership MIME type and data1, the
     * column named by GroupMembership.GROUP_ROW_ID.
     */
    public void removeContactFromGroup(Integer rawContactId,Integer groupId){//移除联系人到组
        try{
        	String rawContactIdString = rawContactId.toString();
        	String mimeTypes = "vnd.android.cursor.item/group_membership";
        	String groupIdString = groupId.toString();
        	String[] whereClauseArgs = new String[3];
        	whereClauseArgs[0] = rawContactIdString;
        	whereClauseArgs[1] = mimeTypes;
        	whereClauseArgs[2] = groupIdString;
        	context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id=? and mimetype=? and data1=?", whereClauseArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
