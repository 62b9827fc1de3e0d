/*
 * Holds one contact loaded from the device: its id, name, sort and search keys, photo id and a
 * list of NamedEntry phones, one of which is marked selected by index. ensureFields turns nulls
 * into empty values so that computeContentHash and getIndexLetter can read the name and the list,
 * and ContactProvider calls it before hashing. Equality and hashCode both depend on contactId and
 * the selected phone index, so the same contact with another phone selected counts as a different
 * object.
 */
package com.quararex.tt.dataprovider;

import java.io.Serializable;
import java.util.ArrayList;

/************************************************
 * 联系人信息
 ************************************************/
public class ContactInfo3 implements Serializable, Cloneable {

	/**
	 * 1-based place in the order last set by ContactListStore; ContactProvider first sets it to
	 * load order.
	 */
	public int sortPosition;
	//vars
	public long photoId;
	public int  	contactId       = 0;
	public String displayName;
	protected String sortKey;
	public String    searchKey;
	protected byte   sourceType;
	/**
	 * List of NamedEntry objects; the first one is selected by default, since selectedPhoneIndex
	 * starts at 0.
	 */
	public ArrayList phones;
	protected byte selectedPhoneIndex;
	

	//ctor
	public ContactInfo3(){
		ensureFields();
	}
	public void ensureFields(){
		if(phones==null) phones = new ArrayList(1);
		if(displayName==null) displayName="";
		if(sortKey==null) sortKey="";
		if(searchKey==null) searchKey="";
	}
	
	public void setSelectedPhoneIndex(byte selectedIndex){
		 selectedPhoneIndex = selectedIndex;
	}
	/**
	 * Both sides are compared with dashes and spaces removed, so "12-34 5" matches "12345". The
	 * first match wins. With no match, a null number or no phones, the index is left unchanged.
	 */
	public void selectPhoneByNumber(String number) {
		if(number==null) return;
		if (phones.size() <= 0) return;

		for (int i = 0; i < phones.size(); ++i) {
			NamedEntry nedEntry = (NamedEntry) phones.get(i);
			if (nedEntry == null)
				continue;
			if (nedEntry.label == null)
				continue;
			String s = nedEntry.label;
			s = s.replace("-", "");
			s = s.replace(" ", "");
			number = number.replace("-", "").replace(" ", "");
			if (s != null && s.equals(number)) {
				setSelectedPhoneIndex((byte)i);
				break;
			}
		}
	}
	public void addPhone(String Number,short Code){
		if(Number==null) return;
		NamedEntry nedEntry = new NamedEntry();
		nedEntry.label=Number;
		nedEntry.code=Code;
		this.phones.add(nedEntry);
	}
	public long getPhotoId(){return this.photoId;};
	public int getContactId(){return this.contactId;};
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	public String getDisplayName() {
		return this.displayName;
	}
	public String getSortKey() {
		return this.sortKey;
	}
	/**
	 * Two contacts are equal only when both contactId and selectedPhoneIndex match.
	 */
	@Override
	public boolean equals(Object paramObject) {
		if (this.contactId == ((ContactInfo3)paramObject).contactId) {
			return this.selectedPhoneIndex == ((ContactInfo3)paramObject).selectedPhoneIndex;
		}
		return this.contactId == ((ContactInfo3)paramObject).contactId;
	}
	public short getSourceType() {
		return sourceType;
	}

	public byte getSelectedPhoneIndex() {
		return this.selectedPhoneIndex;
	}

	public NamedEntry getSelectedPhone() {
		// An index past the end yields a fresh empty NamedEntry rather than an exception.
		if (this.selectedPhoneIndex >= this.phones.size()) return new NamedEntry();
		return (NamedEntry)this.phones.get(this.selectedPhoneIndex);
	}

	@Override
	public int hashCode() {
		// Example: contactId 5 with index 2 gives 31*(31+5)+2 = 1118.
		int prime = 31;
		int hash = 1;
		hash = prime * hash + this.contactId;
		hash = prime * hash + this.selectedPhoneIndex;
		return hash;
	}

	public ArrayList getPhones() {
		return this.phones;
	}

	/**
	 * A sort key whose first character, after upper-casing, falls outside A–Z (a digit, for
	 * example) goes to the "#" bucket.
	 */
	public String getIndexLetter() {
		String str = "#";
		if (this.sortKey != null) {
			char c = DataUtil.firstCharOf(this.sortKey);
			c = Character.toUpperCase(c);
			if (c < 'A') {
				str = String.valueOf('#');
			} else if (c > 'Z') {
				str = String.valueOf('#');
			} else
				str = String.valueOf(c);
		}
		return str;
	}
	

	/**
	 * Each phone multiplies the running value by 29 before adding its label hash, so the same
	 * numbers in another order give another value, and a null label still multiplies. Example with
	 * name hash h and labels "1" and "2": (h*29+49)*29+50, wrapping on overflow.
	 */
	public int computeContentHash() {
		int prime = 29;
		int weight = getDisplayName().hashCode();
		
		int n = this.phones.size();
		for (int i = 0; i < n; ++i) {
			weight *= prime;
			NamedEntry localNamedEntry = (NamedEntry) this.phones.get(i);
			if (localNamedEntry.label == null) continue;
			weight += localNamedEntry.label.hashCode();
		}
		return weight;
	}
}
