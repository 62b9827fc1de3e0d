/*
 * Holds the loaded contact list, sorted by name, together with lookup maps: contact id to 1-based
 * list position (idIndexMap), phone key to contact id (phoneIndexMap), and first letter to list
 * position for the full list and for a second search list. Callers hand in the maps first and then
 * the list. setContactList sorts and rebuilds idIndexMap and letterIndexMap, so findContactById,
 * getContactInfo and getLetterPosition see the sorted order. Letters are keyed as lowercase bytes
 * 'a' to 'z', with '{' as the bucket for everything else. The setters and the id and phone lookups
 * lock the store, while the rebuild and sort methods take no lock of their own.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ContactListStore {
   private static String                   logTag                   = "ContactList";
   /**
    * Contacts sorted by name; a position p in idIndexMap means element p-1 here.
    */
   private Vector                          contactList              = new Vector();
   /**
    * Contact id to 1-based position in contactList, rewritten after each sort.
    */
   private ConcurrentHashMap               idIndexMap                  = new ConcurrentHashMap();
   /**
    * Phone key, in the form ContactProvider builds, to the contact id that owns it.
    */
   private ConcurrentHashMap            phoneIndexMap              = new ConcurrentHashMap();
   private ConcurrentHashMap letterIndexMap           = new ConcurrentHashMap();
   /**
    * Letter buckets for a list passed to rebuildAltLetterIndex or rebuildAltLetterIndexFromIds,
    * read when the search flag of getLetterPosition is set.
    */
   private ConcurrentHashMap altLetterIndexMap       = new ConcurrentHashMap();
   private ContactCounts                   contactCounts;

   public ContactListStore() {
      this.contactCounts = new ContactCounts();
   }

   public int getLetterPosition(char c, boolean search)
   {
      // '#' is stored under '{', the byte right after 'z', which the rebuild methods use for every
      // non-letter sort key.
      byte letter = (byte)Character.toLowerCase(c);
      if (letter == '#')
         letter = '{';
      if (search)
         return DataUtil.intValueOf((Integer)altLetterIndexMap.get(Byte.valueOf(letter)));
      return DataUtil.intValueOf((Integer)letterIndexMap.get(Byte.valueOf(letter)));
   }

   /**
    * Returns the contact id mapped to this phone key, or 0 when there is none.
    */
   public int getIndexByPhoneId(Long phoneId)
   {
      Integer contactId;
      synchronized (this) {
         contactId = (Integer)this.phoneIndexMap.get(phoneId);
      }
      if (contactId == null) return 0;
      return contactId.intValue();
   }

   /**
    * The argument is looked up as a phone key in phoneIndexMap, which gives a contact id that
    * findContactById then resolves; a zero argument or a mapped id of 0 yields null.
    */
   public synchronized ContactInfo3 getContactInfo(long contactId)
   {
      if ((this.phoneIndexMap == null) || 
        (this.idIndexMap == null) || (contactId == 0L)) {
         AppLogger.error(this.logTag, "GetContactInfo mContacTelMap == null OR mContactHashMap == null OR uFriendId == null ");
         return null;
      }
      Integer localInteger = (Integer)this.phoneIndexMap.get(Long.valueOf(contactId));
      if (localInteger == null) return null;
      int i = localInteger.intValue();
      if (i == 0) {
         AppLogger.error(this.logTag, "GetContactInfo uContactId:" + i + 
           " mContacTelMap:" + this.phoneIndexMap.size() + 
           "uFriendId " + contactId);
         return null;
      }
      return findContactById(i);
   }

   /**
    * Must run after every sort, because it rewrites sortPosition and idIndexMap to the new 1-based
    * order that findContactById relies on. letterIndexMap is cleared and filled again.
    */
   public void rebuildLetterIndex()
   {
      this.idIndexMap.clear();
      this.letterIndexMap.clear();
      int m = 0;
      for (int i = 0; i < this.contactList.size(); i++) {
         ContactInfo3 localContactInfo3 = (ContactInfo3)this.contactList.get(i);
         localContactInfo3.sortPosition = (i + 1);
         int j = Character.toLowerCase(DataUtil.firstCharOf(localContactInfo3.sortKey));
         // Anything outside a to z, including digits and symbols, goes to bucket 123, which is
         // '{'.
         if ((j < 97) || (j > 122)) j = 123;
         if (j != m) {
            // A letter's entry is the index just before its first contact; index 0 holds the owner's
            // entry, whose bucket is not stored here. Example: Amy, Ann, Bob, Dan gives b=1 and d=2.
            if (i > 0)
               this.letterIndexMap.put(Byte.valueOf((byte)j), Integer.valueOf(i - 1));
            m = j;
         }
         this.idIndexMap.put(localContactInfo3.contactId, Integer.valueOf(localContactInfo3.sortPosition));
      }
      // letters without an entry take the position of the next letter that has one
      int k = this.idIndexMap.size() - 1;
      // Walking from '{' down to 'a', k carries the nearest stored bucket above, starting at the
      // last index, size minus one. In the example above, '{' and e to z get 3 and c gets 2. The
      // loop never stores a, because its first contact sits at i == 0, so a gets b's value, 1.
      for (int n = 123; n >= 97; --n) {
         int position = getLetterPosition((char)n, false);
         if (!this.letterIndexMap.containsKey(Byte.valueOf((byte)n))) {
            this.letterIndexMap.put((byte)n, k);
            continue;
         }
         k = position;
      }
   }

   public void init(int paramInt)
   {
      AppLogger.debug(this.logTag, "ContactList Init");
   }

   public synchronized void setContactCounts(ContactCounts localStat)
   {
      if (this.contactCounts != null) this.contactCounts = null;
      this.contactCounts = localStat;
   }

   /**
    * Builds the search buckets for a list of contact ids, resolved through findContactById so that
    * a duplicate id reaches its kept contact. Each contact's sortPosition is overwritten with its
    * 1-based place in this list, while idIndexMap keeps the main order. localHashMap only serves
    * to count distinct contacts for the fill pass.
    */
   public void rebuildAltLetterIndexFromIds(ArrayList paramArrayList)
   {
      ConcurrentHashMap localHashMap = new ConcurrentHashMap();
      this.altLetterIndexMap.clear();
      int m = 0;
      for (int i = 0; i < paramArrayList.size(); i++) {
         ContactInfo3 localContactInfo3 = findContactById(((Integer)paramArrayList.get(i)).intValue());
         localContactInfo3.sortPosition = (i + 1);
         int j = Character.toLowerCase(DataUtil.firstCharOf(localContactInfo3.sortKey));
         if ((j < 97) || (j > 122)) j = 123;
         if (j != m) {
            if (i > 0)
               this.altLetterIndexMap.put((byte)j, Integer.valueOf(i - 1));
            m = j;
         }
         localHashMap.put(localContactInfo3.contactId, Integer.valueOf(localContactInfo3.sortPosition));
      }
      int k = localHashMap.size() - 1;
      for (int n = 123; n >= 97; --n) {
         int position = getLetterPosition((char)n, true);
         if (!this.altLetterIndexMap.containsKey(Byte.valueOf((byte)n))) {
            this.altLetterIndexMap.put((byte)n, k);
            continue;
         }
         k = position;
      }
   }

   public synchronized void setContactList(Vector localArrayList)
   {
      // The old vector is cleared before the null check, so a null argument leaves the store with
      // an empty list.
      this.contactList.clear();
      if (localArrayList == null) {
         AppLogger.error(this.logTag, "SetContactList paramArrayList null");
         return;
      }
      this.contactList = null;
      this.contactList = localArrayList;
      AppLogger.debug(this.logTag, "SetContactList " + this.contactList.size());

      // These calls replace the positions in the map given to setIdIndexMap, so that map must be
      // set before this call.
      sortByName();
      rebuildLetterIndex();
   }

   public synchronized void setIdIndexMap(ConcurrentHashMap paramConcurrentHashMap)
   {
      AppLogger.debug(this.logTag, "SetContactMap " + paramConcurrentHashMap.size());
      // The old map is cleared before it is dropped, so anyone still holding it sees it empty.
      this.idIndexMap.clear();
      this.idIndexMap = null;
      this.idIndexMap = paramConcurrentHashMap;
   }

   public synchronized ContactInfo3 findContactById(int id) {
      Integer index = (Integer)this.idIndexMap.get(id);
      if (index == null) {
         // An id missing from the map may belong to a duplicate dropped at load, so its canonical
         // id is tried instead. Example: if 42 duplicates 17 and 17 sits at position 3, element 2
         // is returned.
         Integer canonicalId = ContactProvider.getCanonicalId(id);
         if (canonicalId != null) index = (Integer)this.idIndexMap.get(canonicalId);
      }

      if (index == null) return null;

      int i = index.intValue();
      // Positions are 1-based; 0, a negative value or a stale position beyond the list gives null.
      if ((i <= 0) || (i > this.contactList.size())) return null;

      return (ContactInfo3)this.contactList.get(i - 1);
   }

   public void sortByName()
   {
      if (this.contactList == null) {
         AppLogger.error(this.logTag, "SortByName mArrayList is null");
         return;
      }
      AppLogger.debug(this.logTag, "SortByName " + this.contactList.size());
      ItemComparator comparator = new ItemComparator();
      try {
         // ItemComparator decides the order. An IllegalArgumentException, which the JDK sort can
         // throw for a comparator that breaks its contract, is dropped, and callers go on with the
         // list as it stands.
         Collections.sort(this.contactList, comparator);
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
      }
   }

   /**
    * Builds buckets the same way as rebuildAltLetterIndexFromIds, but for contacts given directly;
    * their sortPosition values are overwritten with their place in this list.
    */
   public void rebuildAltLetterIndex(Vector paramArrayList)
   {
      ConcurrentHashMap localHashMap = new ConcurrentHashMap();
      this.altLetterIndexMap.clear();
      int m = 0;
      for (int i = 0; i < paramArrayList.size(); i++) {
         ContactInfo3 localContactInfo3 = (ContactInfo3)paramArrayList.get(i);
         localContactInfo3.sortPosition = (i + 1);
         int j = Character.toLowerCase(DataUtil.firstCharOf(localContactInfo3.sortKey));
         if ((j < 97) || (j > 122)) j = 123;
         if (j != m) {
            if (i > 0)
               this.altLetterIndexMap.put((byte)j, Integer.valueOf(i - 1));
            m = j;
         }
         localHashMap.put(localContactInfo3.contactId, Integer.valueOf(localContactInfo3.sortPosition));
      }
      int k = localHashMap.size() - 1;
      for (int n = 123; n >= 97; --n) {
         int position = getLetterPosition((char)n, true);
         if (!this.altLetterIndexMap.containsKey(Byte.valueOf((byte)n))) {
            this.altLetterIndexMap.put((byte)n, k);
            continue;
         }
         k = position;
      }
   }

   public synchronized void setPhoneIndexMap(ConcurrentHashMap paramConcurrentHashMap)
   {
      AppLogger.debug(this.logTag, " SetContacTelMap " + paramConcurrentHashMap.size());
      // The old map is cleared before it is replaced, so earlier holders of it see it empty.
      this.phoneIndexMap.clear();
      this.phoneIndexMap = null;
      this.phoneIndexMap = paramConcurrentHashMap;
   }

   public synchronized ArrayList getPhoneList(int paramInt)
   {
      ContactInfo3 localContactInfo3 = findContactById(paramInt);
      if (localContactInfo3 != null) {
         // Returns the contact's own phone list, not a copy, so changes to it show in the stored
         // contact.
         return localContactInfo3.phones;
      }
      return null;
   }

   /**
    * Makes a shallow copy: a new Vector holding the same ContactInfo3 objects, filled while
    * holding both the store lock and the list lock.
    */
   protected synchronized Vector copyContactList()
   {
	   AppLogger.debug(this.logTag, "getContactList " + this.contactList.size());
	   Vector localArrayList = new Vector();
	   synchronized(this.contactList)
	   {
		   localArrayList.addAll(this.contactList);
	   }
	   return localArrayList;
   }
}
