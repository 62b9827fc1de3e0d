/*
 * Tracks how often contacts are dialled and publishes the most frequent ones. recordCall adds or
 * updates a SyncState record in both frequentCandidates and frequencyMap; refreshFrequentContacts
 * sorts the candidates with FrequentComparator, copies up to 15 records with at least two calls
 * into topContacts, updates the pinyin index, clears both candidate collections and pushes the
 * list out. buildTopContacts resolves topContacts to ContactInfo3 objects while holding the
 * topContacts lock.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 常用联系人 
 *
 */
public class FrequentContact {
    /**
     * Access goes through synchronized blocks on this list.
     */
    static ArrayList topContacts = new ArrayList(); //共享数据结构，存储排序后的常用联系人
    static ArrayList frequentCandidates = new ArrayList();
    /**
     * Keyed by contact index; it holds the same SyncState objects as frequentCandidates, so the
     * two are always cleared together.
     */
    static ConcurrentHashMap frequencyMap = new ConcurrentHashMap();
	public static Set frequentIds = new HashSet();
	
    protected static void pushFrequentContacts()
    {
        DataCenter.notifyDataChange(22, (short)0, buildTopContacts());
    }

    /**
     * Only records with a positive version and an account type other than 3 are counted, and rows
     * that map to contact index 0 are skipped. In each SyncState, count holds the contact index,
     * pending the call count and lastSync the latest modified time.
     */
    protected static void recordCall(ContactDetail info)
    {
        if(info.version > 0 && info.accountType != 3) {
            final int cid = DataCenter.getContactIndex(info.rowId);
            if(cid == 0)
                return;
            SyncState rec = (SyncState)frequencyMap.get(cid);
            if(rec != null) {
                rec.pending++;
                rec.lastSync = DataUtil.maxLong(rec.lastSync, info.modifiedTime);
                rec.reset();
                ContactInfo3 ci = DataCenter.getContactByContactId(rec.count);
                // An existing candidate re-registers its searchKey with the pinyin index using
                // flag 0.
                if(ci != null)
                	NetWork.UpdatePinyinUser(ci.searchKey, rec.count, 0);
            } else {
            	rec = new SyncState();
            	rec.count = cid;
            	rec.pending = 1;
            	rec.lastSync = info.modifiedTime;
                frequentCandidates.add(rec);
                frequencyMap.put(rec.count, rec);
            }
        }
    }
    
    private static void sortByFrequency(ArrayList lstFreqContacts)
    {
        if(lstFreqContacts != null) {
            AppLogger.debug("FrequentContact", "SortByFrequentContact " + lstFreqContacts.size());
            FrequentComparator frequencyCpr = new FrequentComparator();
            try {
                Collections.sort(lstFreqContacts, frequencyCpr);
            }
            catch(IllegalArgumentException illegalargumentexception) { }
            return;
        } else {
            AppLogger.error("FrequentContact", " SortByFrequentContact mFrenquentContactArrayList2 is null");
            return;
        }
    }

    protected static void clearFrequent()
    {
        frequencyMap.clear();
        frequentCandidates.clear();
    }

    protected static void refreshFrequentContacts()
    {
        synchronized(topContacts) {
            topContacts.clear();
            frequentIds.clear();
            sortByFrequency(frequentCandidates); // 按拨出次数降序排列candidatelist,次数相同,则按通话时间降序排序
            final int n = 15;
            int count = 0;
            for(int i = 0; count < n && i < frequentCandidates.size();) {
                SyncState rec = (SyncState)frequentCandidates.get(i);
                // Candidates with fewer than two calls are skipped and do not use up one of the 15
                // slots.
                if(rec.pending >= 2) {
                    topContacts.add(rec);
                    ContactInfo3 info = DataCenter.getContactByContactId(rec.count);
                    if(info != null && info.contactId != 0 && info.searchKey != null && info.searchKey.length() > 0) {					
                    	frequentIds.add(rec.count);
                    	// Only contacts with a non-empty searchKey join frequentIds and are
                    	// registered in the pinyin index, with flag 1.
                    	NetWork.UpdatePinyinUser(info.searchKey, rec.count, 1);
                    }
                    ++count;
                }
                ++i;
            }
            
            // The candidates are discarded after each refresh, so counts start again from zero.
            frequencyMap.clear();
            frequentCandidates.clear();
        }
        DataCenter.notifyDataChange(22, (short)0, buildTopContacts());
        return;
    }

    private static ArrayList buildTopContacts()
    {
        // Contacts that no longer resolve, or resolve with id 0, are left out of the result.
        ArrayList outList = new ArrayList();
        synchronized(topContacts) {
            for(int i = 0; i < topContacts.size(); i++) 
            {
                SyncState rec = (SyncState)topContacts.get(i);
                ContactInfo3 info = DataCenter.getContactByContactId(rec.count);
                if(info != null && info.contactId != 0)
                    outList.add(info);
            }

            return outList;
        }
    }
}
