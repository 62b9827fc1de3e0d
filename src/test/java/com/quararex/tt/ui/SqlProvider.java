package com.quararex.tt.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's contacts and call log providers, which Robolectric lacks: one SQLite table a first
 * path segment (content://com.android.contacts/data is table data), columns added as rows and
 * queries name them, a change notified on the uri as the host does.
 */
public class SqlProvider extends ContentProvider {
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: (\\w+)");
    private SQLiteDatabase db;
    /** content://com.android.contacts/data/phones and the like: the data rows of one kind. */
    private static final java.util.Map<String, String> KINDS = new java.util.HashMap<String, String>();
    static {
        KINDS.put("phones", "vnd.android.cursor.item/phone_v2");
        KINDS.put("emails", "vnd.android.cursor.item/email_v2");
        KINDS.put("postals", "vnd.android.cursor.item/postal-address_v2");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        String t = uri.getPathSegments().get(0);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        return t;
    }

    private String where(Uri uri, String selection) {
        String kind = KINDS.get(uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "");
        if (kind != null) {
            String mime = "mimetype='" + kind + "'";
            selection = selection == null ? mime : "(" + selection + ") AND " + mime;
        }
        // raw_contacts/5/data: the row's own columns (contact_id, lookup) stand for its data's
        java.util.List<String> path = uri.getPathSegments();
        String row = path.size() > 2 && path.get(1).matches("\\d+") ? path.get(1) : uri.getLastPathSegment();
        if (path.size() > 1 && row.matches("\\d+")) {
            String id = "_id=" + row;
            return selection == null ? id : "(" + selection + ") AND " + id;
        }
        return selection;
    }

    /** Ids compare as numbers and data1..data15 as text, as in the host's tables, whatever form the query gives them. */
    private static String column(String name) {
        return name.endsWith("_id") ? name + " INTEGER" : name.matches("data\\d+") ? name + " TEXT" : name;
    }

    private boolean addMissingColumn(String table, SQLiteException e) {
        Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
        if (!m.find()) {
            return false;
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column(m.group(1)));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String t = table(uri);
        while (true) {
            try {
                return db.query(t, projection, where(uri, selection), args, null, null, order);
            } catch (SQLiteException e) {
                if (!addMissingColumn(t, e)) throw e;
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String t = table(uri);
        for (String key : values.keySet()) {
            try {
                db.execSQL("ALTER TABLE " + t + " ADD COLUMN " + column(key));
            } catch (SQLiteException e) {
                // the column is there
            }
        }
        long id = db.insertOrThrow(t, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String t = table(uri);
        while (true) {
            try {
                int n = db.update(t, values, where(uri, selection), args);
                getContext().getContentResolver().notifyChange(uri, null);
                return n;
            } catch (SQLiteException e) {
                if (!addMissingColumn(t, e)) throw e;
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String t = table(uri);
        while (true) {
            try {
                int n = db.delete(t, where(uri, selection), args);
                getContext().getContentResolver().notifyChange(uri, null);
                return n;
            } catch (SQLiteException e) {
                if (!addMissingColumn(t, e)) throw e;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // a contact's uri (contacts/5, contacts/lookup/key/5), as the host answers it
        if ("contacts".equals(uri.getPathSegments().get(0)) && uri.getPathSegments().size() > 1) {
            return android.provider.ContactsContract.Contacts.CONTENT_ITEM_TYPE;
        }
        return null;
    }
}
