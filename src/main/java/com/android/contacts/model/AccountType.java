package com.android.contacts.model;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An account kind and the data kinds (one per mimetype) that its contacts can hold. Subclasses
 * add their kinds in buildAllKinds and close the list with finishKinds.
 */
public abstract class AccountType {
	public String accountType;
	public String resPackage;
	public String accountName;

	private List kinds = new ArrayList();

	protected abstract void buildAllKinds(Context context, int version);

	protected DataKind addKind(DataKind kind) {
		kinds.add(kind);
		return kind;
	}

	protected DataKind buildNameKind(Context context, int version) {
		return addKind(new DataKind(StructuredName.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildNicknameKind(Context context, int version) {
		return addKind(new DataKind(Nickname.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildPhoneKind(Context context, int version) {
		return addKind(new DataKind(Phone.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildEmailKind(Context context, int version) {
		return addKind(new DataKind(Email.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildPostalKind(Context context, int version) {
		return addKind(new DataKind(StructuredPostal.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildImKind(Context context, int version) {
		return addKind(new DataKind(Im.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildOrganizationKind(Context context, int version) {
		return addKind(new DataKind(Organization.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildNoteKind(Context context, int version) {
		return addKind(new DataKind(Note.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildWebsiteKind(Context context, int version) {
		return addKind(new DataKind(Website.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildEventKind(Context context, int version) {
		return addKind(new DataKind(Event.CONTENT_ITEM_TYPE));
	}

	protected DataKind buildGroupKind(Context context, int version) {
		return addKind(new DataKind(GroupMembership.CONTENT_ITEM_TYPE));
	}

	/**
	 * No kind is added after this.
	 */
	protected void finishKinds(int version) {
		kinds = Collections.unmodifiableList(kinds);
	}

	protected static EditType phoneType(int type) {
		return new EditType(type);
	}

	protected static EditType emailType(int type) {
		return new EditType(type);
	}

	/**
	 * One value of a kind's type column; a special type is offered only on request, and a
	 * custom one keeps its label in subColumn.
	 */
	public static class EditType {
		public int rawValue;
		public boolean special;
		public String subColumn;

		public EditType(int rawValue) {
			this.rawValue = rawValue;
		}

		public EditType setSpecial(boolean special) {
			this.special = special;
			return this;
		}

		public EditType setSubColumn(String subColumn) {
			this.subColumn = subColumn;
			return this;
		}
	}
}
