package com.quararex.tt.dataprovider;

import java.util.ArrayList;

/**
 * A contact of the phone book with its numbers and photos; the same type carries system messages
 * (type, title, content and the fields of the notify packet).
 */
public class ContactInfo2 extends ContactInfo3 {
	public String name;
	public int contactType;
	public int listIndex;
	public int state;
	public ArrayList numbers = new ArrayList();
	public ArrayList photos = new ArrayList();
	public ArrayList photoIds = new ArrayList();
	public String photoUri;

	public long msgId;
	public short type;
	public short subType;
	public long senderId;
	public long receiverId;
	public long time;
	public int flags;
	public int notifyFlag;
	public int saveFlag;
	public int contentType;
	public String title;
	public String content;
	public String extra;
	public int source;
	public int readFlag;
	public String msgLink;
	public long startTime;
	public long endTime;
	public int updateFlag;
	public int actionType;
	public String actionLink;

	public String displayName() {
		return displayName;
	}

	public ArrayList numbers() {
		return numbers;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return contactId;
	}

	public int getState() {
		return state;
	}

	public int getFlags() {
		return flags;
	}

	public long getPhoto() {
		return photoId;
	}

	public long getPhotoUri() {
		return photoId;
	}

	public int getSelectedIndex() {
		return selectedPhoneIndex;
	}

	public void setNumberIndex(byte index) {
		setSelectedPhoneIndex(index);
	}

	/**
	 * The selected number, or the first when none is selected.
	 */
	public ContactNumber getAccountInfo() {
		if (numbers.isEmpty())
			return new ContactNumber();
		int index = selectedPhoneIndex < 0 || selectedPhoneIndex >= numbers.size() ? 0 : selectedPhoneIndex;
		return (ContactNumber) numbers.get(index);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
