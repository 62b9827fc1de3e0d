package com.quararex.tt.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Moves the data connection from a WAP APN to the plain one of the same operator, by making that
 * APN the preferred one.
 */
public class NetChecker {

    private static final String TAG = "NetChecker";

    private static final Uri APN_URI = Uri.parse("content://telephony/carriers");

    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    static ApnInfo getPreferredApn(Context context) {
        ApnInfo apn = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                apn = readApn(cursor);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getPreferredApn " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apn;
    }

    private static ApnInfo readApn(Cursor cursor) {
        ApnInfo apn = new ApnInfo();
        apn.apnId = column(cursor, "_id");
        apn.apnName = column(cursor, "name");
        apn.numeric = column(cursor, "numeric");
        apn.apn = column(cursor, "apn");
        apn.proxy = column(cursor, "proxy");
        apn.port = column(cursor, "port");
        apn.type = column(cursor, "type");
        return apn;
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    public static boolean switchApnToNet(Context context) {
        ApnInfo current = getPreferredApn(context);
        if (current == null || current.numeric == null) {
            return false;
        }
        String netId = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(APN_URI, null, "numeric = ?",
                    new String[] { current.numeric }, null);
            while (cursor != null && cursor.moveToNext()) {
                ApnInfo apn = readApn(cursor);
                boolean wap = (apn.proxy != null && apn.proxy.trim().length() > 0)
                        || (apn.apn != null && apn.apn.toLowerCase().indexOf("wap") >= 0);
                boolean mmsOnly = apn.type != null && apn.type.equals("mms");
                if (!wap && !mmsOnly) {
                    netId = apn.apnId;
                    break;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "switchApnToNet " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (netId == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("apn_id", netId);
            return context.getContentResolver().update(PREFERRED_APN_URI, values, null, null) > 0;
        } catch (Exception e) {
            AppLogger.error(TAG, "switchApnToNet " + e.getMessage());
            return false;
        }
    }

    public static boolean checkNetwork(Context context) {
        return switchApnToNet(context);
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && !WapChecker.isWap(context);
    }
}
