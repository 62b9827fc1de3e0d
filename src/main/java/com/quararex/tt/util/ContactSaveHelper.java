package com.quararex.tt.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.quararex.tt.baseui.ContactValueItem;
import com.quararex.tt.dataprovider.RangeEntry;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Writes an edited contact to the contacts provider. Ids are raw contact ids; the item positions
 * of the edit screen are 1 phone, 2 email and 4 note, and its types map back to the provider's
 * (phone 1-3 home, mobile, work and 4 other; email 5 home, 6 work, 7 other).
 */
public class ContactSaveHelper {

    private static final String TAG = "ContactSaveHelper";

    private static String mimeType(int itemPos) {
        switch (itemPos) {
        case 1:
            return Phone.CONTENT_ITEM_TYPE;
        case 2:
            return Email.CONTENT_ITEM_TYPE;
        case 4:
            return Note.CONTENT_ITEM_TYPE;
        default:
            return null;
        }
    }

    private static int providerType(int type) {
        switch (type) {
        case 1:
            return Phone.TYPE_HOME;
        case 2:
            return Phone.TYPE_MOBILE;
        case 3:
            return Phone.TYPE_WORK;
        case 4:
            return Phone.TYPE_OTHER;
        case 5:
            return Email.TYPE_HOME;
        case 6:
            return Email.TYPE_WORK;
        default:
            return Email.TYPE_OTHER;
        }
    }

    /**
     * Deletes the phone, email and note rows that the screen loaded, so that saveContactItems can
     * write the edited ones.
     */
    public static void deleteContactDates(Context context, ArrayList entries, int rawContactId) {
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < entries.size(); i++) {
            RangeEntry entry = (RangeEntry) entries.get(i);
            String mime = mimeType(entry.startIndex);
            if (mime == null || entry.label == null) {
                continue;
            }
            try {
                resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE
                        + " = ? AND " + Data.DATA1 + " = ?", new String[] {
                        String.valueOf(rawContactId), mime, entry.label });
            } catch (Exception e) {
                AppLogger.error(TAG, "deleteContactDates " + e.getMessage());
            }
        }
    }

    /**
     * Creates the raw contact in the account when rawContactId is 0, then inserts every non-empty
     * item; returns the raw contact id, 0 when it could not be created.
     */
    public static int saveContactItems(Context context, ArrayList items, int rawContactId, Account account) {
        ContentResolver resolver = context.getContentResolver();
        if (rawContactId == 0) {
            ContentValues values = new ContentValues();
            values.put(RawContacts.ACCOUNT_NAME, account == null ? null : account.name);
            values.put(RawContacts.ACCOUNT_TYPE, account == null ? null : account.type);
            try {
                Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);
                rawContactId = uri == null ? 0 : (int) ContentUris.parseId(uri);
            } catch (Exception e) {
                AppLogger.error(TAG, "saveContactItems " + e.getMessage());
            }
            if (rawContactId == 0) {
                return 0;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            ContactValueItem item = (ContactValueItem) items.get(i);
            String mime = item == null ? null : mimeType(item.getItemPos());
            if (mime == null || item.getValue() == null || item.getValue().trim().length() == 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, mime);
            values.put(Data.DATA1, item.getValue());
            if (item.getItemPos() != 4) {
                values.put(Data.DATA2, providerType(item.getType()));
            }
            try {
                resolver.insert(Data.CONTENT_URI, values);
            } catch (Exception e) {
                AppLogger.error(TAG, "saveContactItems " + e.getMessage());
            }
        }
        return rawContactId;
    }

    public static void createContactName(Context context, int rawContactId, String name) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        try {
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        } catch (Exception e) {
            AppLogger.error(TAG, "createContactName " + e.getMessage());
        }
    }

    public static void updateContactName(Context context, int rawContactId, String name) {
        ContentValues values = new ContentValues();
        values.put(StructuredName.DISPLAY_NAME, name);
        int rows = 0;
        try {
            rows = context.getContentResolver().update(Data.CONTENT_URI, values,
                    Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                    new String[] { String.valueOf(rawContactId), StructuredName.CONTENT_ITEM_TYPE });
        } catch (Exception e) {
            AppLogger.error(TAG, "updateContactName " + e.getMessage());
        }
        if (rows == 0) {
            createContactName(context, rawContactId, name);
        }
    }

    /**
     * Stores the bitmap as the contact's photo: replaces the photo row when isUpdate is set and
     * one exists, otherwise adds one.
     */
    public static void updateContactAvatar(Context context, int rawContactId, Bitmap bitmap, boolean isUpdate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put(Photo.PHOTO, out.toByteArray());
        ContentResolver resolver = context.getContentResolver();
        try {
            int rows = 0;
            if (isUpdate) {
                rows = resolver.update(Data.CONTENT_URI, values,
                        Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                        new String[] { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE });
            }
            if (rows == 0) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                resolver.insert(Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "updateContactAvatar " + e.getMessage());
        }
    }
}
