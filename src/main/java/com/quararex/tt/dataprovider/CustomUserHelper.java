/*
 * Keeps the owner's name, number and derived friend id in package-wide static fields, and writes
 * custom users into the contact and friend data held by DataCenter. setOwnerInfo and
 * updateUserInfo rewrite an existing contact so that it carries a single phone entry with code 4,
 * then refresh DataCenter.friendList when that list exists. addCustomUser builds a new
 * ContactInfo2 and registers it in two caller-supplied maps and a list. addCustomFriend turns a
 * phone number into a friend id and hands it to the friend list. CustomUserList reads the owner
 * fields directly and drives these calls.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.util.AppLogger;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class CustomUserHelper {
    /**
     * The owner fields start empty or zero and are set in setOwnerInfo, where ownerFriendId is
     * recomputed from ownerNumber so the two stay in step.
     */
    static String ownerNumber = "";
    static Long ownerFriendId = (long) 0;
    static String ownerName = "";
    static Long placeholderId = (long) 0;
    
	public static void updateUserInfo(int m_uContactId, String newName, String newNumber) {

		// A contact id that DataCenter doesn't return is skipped, but the friend list below is
		// still refreshed.
		ContactInfo3 tmpContact = DataCenter.getContactByContactId(m_uContactId);
        if(tmpContact != null) {

        	tmpContact.displayName = newName;
        	// Clearing first leaves exactly one phone entry, the new number with code 4, which is
        	// the same shape addCustomUser builds.
        	tmpContact.phones.clear();
		    NamedEntry tmpNamedEntry = new NamedEntry();
		    tmpNamedEntry.label = newNumber;
		    tmpNamedEntry.code = 4;
		    tmpContact.phones.add(tmpNamedEntry);
		}
		if(DataCenter.friendList != null) {
            DataCenter.friendList.refresh();
		}
	}

    protected static void addCustomFriend(String strTelNumber, int uStatus, int uContactId) {

        AppLogger.debug("CustomUser", " AddCustomFriend " + strTelNumber
                + " uStatus:" + uStatus);

        // A number that converts to 0 is treated as having no friend id, so nothing is added.
        long lFriendId = DataUtil.phoneNumberToLong(strTelNumber);
        if(lFriendId != 0) {
            if(DataCenter.friendList != null) {
                DataCenter.friendList.addDefaultFriend(lFriendId, uStatus);
            }
        }
    }

    public static void setOwnerInfo(String accountName, String accountNumber) {
        boolean isOwnNumberChanged = false;
        // A null argument keeps the stored value, while an empty string overwrites it.
        if(accountName != null) {
            ownerName = accountName;
        }
        
        if(accountNumber != null) {
            if(!accountNumber.equals("") && !accountNumber.equals(ownerNumber)) {
                isOwnNumberChanged = true;
            }

            ownerNumber = accountNumber;
            ownerFriendId = DataUtil.phoneNumberToLong(ownerNumber);
        }
        // Contact id -1 is the owner's entry, the same id loadCustomUsers gives the registered
        // user.
        ContactInfo3 tmpContact = DataCenter.getContactByContactId(-1);
        if(tmpContact != null) {            
        	tmpContact.displayName = ownerName;
        	tmpContact.phones.clear();
		    NamedEntry tmpNamedEntry = new NamedEntry();
		    tmpNamedEntry.label = ownerNumber;
		    tmpNamedEntry.code = 4;
		    tmpContact.phones.add(tmpNamedEntry);
        }

		if(DataCenter.friendList != null) {
            DataCenter.friendList.refresh();
		}
    }
    
    protected static void addCustomUser(ConcurrentHashMap<Integer, Integer> sourceIndexToMap,
            ConcurrentHashMap<Long, Integer> friendIdToMap, Vector<ContactInfo2> sourceList,
            int uContactId, String strName, String strTelNumber) {
        AppLogger.debug("CustomUser", "AddCustomUser  " + uContactId + " strTelNumber:"
                + strTelNumber);
        ContactInfo2 tmpContact = new ContactInfo2();
        // Boxed because it becomes a key of friendIdToMap.
        Long lFriendId = DataUtil.phoneNumberToLong(strTelNumber);
        tmpContact.contactId = uContactId;
        // The position equals the index the contact takes in sourceList when it is added below, so
        // sourceIndexToMap maps contact id to list index; with 3 entries already present, the new
        // one gets position 3.
        tmpContact.sortPosition = sourceList.size();
        tmpContact.contactType = 4;
        tmpContact.displayName = strName;

        NamedEntry tmpNamedEntry = new NamedEntry();
        tmpNamedEntry.label = strTelNumber;
        tmpNamedEntry.code = 4;
        tmpContact.phones.add(tmpNamedEntry);

        tmpContact.ensureFields();

        // 加入定制用户
        friendIdToMap.put(lFriendId, tmpContact.contactId);
        // A repeated friend id or contact id overwrites the earlier map entry, while the list
        // still gains another element.
        sourceIndexToMap.put(tmpContact.contactId, tmpContact.sortPosition);

        sourceList.add(tmpContact);
    }

    
}
