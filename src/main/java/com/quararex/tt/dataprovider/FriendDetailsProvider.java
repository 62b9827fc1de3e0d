/*
 * Mirrors the "ttfriend_detail" table in a static HashMap of ContactProfile keyed by the phone
 * string in the tel column. The profile fields are reused for the columns: displayName holds tel,
 * kind holds token_sign, version holds token_headpic, email holds sign, and address holds headpic.
 * initFriendDetails fills the cache from the table. updateFriendDetails writes the selected fields
 * to both the table and the cache, or inserts a new row, and then raises DataCenter change type
 * 40. The getters read only the cache and return 0 or "" when userDetailsCenter is disabled or the
 * number is unknown.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;

public class FriendDetailsProvider {

    /**
     * Keys are decimal strings, because the getters look up String.valueOf(long). For example,
     * 12345 is looked up as "12345", so a tel stored with other formatting is never found.
     */
    public static HashMap friendDetailsCache = new HashMap();
    public static boolean initialized = false;

    /**
     * Returns the cached token_sign value, which is kept in ContactProfile.kind, or 0.
     */
    public static int getTokenSign(long uTel) {
        if (!SndaTTService.userDetailsCenter.isEnable()) {
            return 0;
        } else {
            String telHashStr = String.valueOf(uTel);
            ContactProfile pro = (ContactProfile) friendDetailsCache
                    .get(telHashStr);
            if (pro == null) {
                return 0;
            } else {
                return pro.kind;
            }
        }
    }

    /**
     * Converts the text number with DataUtil.phoneNumberToLong and uses the long overload, which
     * also returns "" when the result is 0.
     */
    public static String getSign(String strTel) {
        if (!SndaTTService.userDetailsCenter.isEnable()) {
            return "";
        } else {
            return getSign(DataUtil.phoneNumberToLong(strTel));
        }
    }

    public static synchronized void initFriendDetails(Context context) {
        Cursor cursor = null;
        if (SndaTTService.userDetailsCenter.isEnable()) {
            // On a repeat initialization, stored headpics are pushed to PhotoProvider before the
            // cache is reloaded.
            if (initialized) {
                importPicToTTPhoto(context);
            }
            AppLogger.debug("TTFriendDetailsProvider", "initTTFriendDetails");
            DatabaseTable datatable = new DatabaseTable("ttfriend_detail",
                    context, 2);
            try {
                cursor = datatable.queryAll(null);
                if (cursor != null) {
                    AppLogger.debug("TTFriendDetailsProvider",
                            "initTTFriendDetails Count:" + cursor.getCount());

                    // An empty table makes moveToFirst false, and the cache is left as it was.
                    if (cursor.moveToFirst()) {
                        do {

                            // columns: 1 tel, 2 token_sign, 3 token_headpic, 4 sign, 5 headpic
                            ContactProfile pro = new ContactProfile();
                            pro.displayName = cursor.getString(1);
                            pro.kind = cursor.getInt(2);
                            pro.version = cursor.getInt(3);
                            pro.email = cursor.getString(4);
                            pro.address = cursor.getString(5);
                            // Entries are added or overwritten but the cache is not cleared first,
                            // so keys loaded earlier and no longer in the table stay cached.
                            friendDetailsCache.put(pro.displayName, pro);

                        } while (cursor.moveToNext());
                    }

                }
            } catch (Exception ex) {
                // Rows read before the exception stay in the cache; the rest are skipped.
                AppLogger.error("TTFriendDetailsProvider",
                        " initTTFriendDetails " + ex.getMessage());

            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
                datatable.closeAll();

            }
        }
    }

    /**
     * For a tel not yet cached, inserts the whole profile and notifies, whatever the flag. For a
     * known tel, only the fields selected by flag are written. For example, flag 5 (1|4) updates
     * token_sign and sign, and flag 4 with a null email changes nothing for sign. A null profile
     * or displayName, or a disabled feature, returns without notifying.
     */
    public static synchronized void updateFriendDetails(Context context,
            int flag, ContactProfile profile) {
        if (!SndaTTService.userDetailsCenter.isEnable() || null == profile
                || null == profile.displayName) {
            return;
        }
        if (!friendDetailsCache.containsKey(profile.displayName)) {
            insertFriendDetails(context, profile);
            DataCenter.notifyDataChange(40, flag, profile);

            return;
        }

        ContentValues values = new ContentValues();
        DatabaseTable datatable = new DatabaseTable("ttfriend_detail", context,
                1);
        try {
            // The cached object is changed in place, so the cache keeps the merged old profile
            // while the notification below carries the passed profile.
            ContactProfile oldProfile = (ContactProfile) friendDetailsCache
                    .get(profile.displayName);
            // flag bits: 1 token_sign, 2 token_headpic, 4 sign, 8 headpic
            if ((flag & 1) != 0) {
                values.put("token_sign", profile.kind);
                oldProfile.kind = profile.kind;
            }

            if ((flag & 2) != 0) {
                values.put("token_headpic", profile.version);
                oldProfile.version = profile.version;
            }

            if ((flag & 4) != 0 && null != profile.email) {
                values.put("sign", profile.email);
                oldProfile.email = profile.email;
            }

            if ((flag & 8) != 0 && null != profile.address) {
                values.put("headpic", profile.address);
                oldProfile.address = profile.address;
            }
            datatable.updateRows("tel=" + profile.displayName, values);

            friendDetailsCache.remove(profile.displayName);
            friendDetailsCache.put(profile.displayName, oldProfile);

            DataCenter.notifyDataChange(40, flag, profile);

        } catch (Exception ex) {
            AppLogger.error("TTFriendDetailsProvider",
                    " InsertCallLog " + ex.getMessage());
        } finally {

            datatable.closeAll();

        }

    }

    /**
     * A profile without displayName is silently not stored. Null email or address leaves those
     * columns out of the inserted row. The passed object itself becomes the cache entry.
     */
    private static synchronized void insertFriendDetails(Context context,
            ContactProfile priprofile) {
        if (!SndaTTService.userDetailsCenter.isEnable()) {
            return;
        }
        if (null == priprofile) {
            AppLogger.error("TTFriendDetailsProvider",
                    "insertTTFriendDetails NULL");
            return;
        }

        ContentValues values = new ContentValues();
        DatabaseTable datatable = new DatabaseTable("ttfriend_detail", context,
                1);
        try {
            if (null != priprofile.displayName) {

                values.put("tel", priprofile.displayName);
                values.put("token_sign", priprofile.kind);
                values.put("token_headpic", priprofile.version);
                if (null != priprofile.email) {
                    values.put("sign", priprofile.email);
                }

                if (null != priprofile.address) {
                    values.put("headpic", priprofile.address);
                }
                datatable.insertRow(values);
                friendDetailsCache.put(priprofile.displayName, priprofile);
            }

        } catch (Exception ex) {
            AppLogger.error("TTFriendDetailsProvider",
                    " insertTTFriendDetails " + ex.getMessage());

        } finally {
            datatable.closeAll();
        }
    }

    /**
     * Returns the cached token_headpic value, which is kept in ContactProfile.version, or 0.
     */
    public static int getTokenHeadpic(long uTel) {
        if (!SndaTTService.userDetailsCenter.isEnable()) {
            return 0;
        } else {
            String telHashStr = String.valueOf(uTel);
            ContactProfile pro = (ContactProfile) friendDetailsCache
                    .get(telHashStr);
            if (pro == null) {
                return 0;
            } else {
                return pro.version;
            }
        }
    }

    /**
     * Reads every row and queues its headpic as a MessageRecord for PhotoProvider. The record
     * carries the tel parsed as a long in timestamp, token_headpic in status, count 0 and flag 1.
     */
    public static synchronized void importPicToTTPhoto(Context context) {
        Cursor cursor = null;
        AppLogger.debug("TTFriendDetailsProvider", "importPicToTTPhoto");
        DatabaseTable datatable = new DatabaseTable("ttfriend_detail", context,
                2);
        try {
            cursor = datatable.queryAll(null);
            if (cursor != null) {
                AppLogger.debug("TTFriendDetailsProvider",
                        "initTTFriendDetails Count:" + cursor.getCount());

                if (cursor.moveToFirst()) {
                    do {

                        ContactProfile pro = new ContactProfile();
                        pro.displayName = cursor.getString(1);
                        pro.kind = cursor.getInt(2);
                        pro.version = cursor.getInt(3);
                        pro.email = cursor.getString(4);
                        pro.address = cursor.getString(5);
                        MessageRecord me = new MessageRecord();
                        // Long.valueOf throws on a tel that is not numeric; the catch below then
                        // stops the whole import, so later rows are skipped.
                        me.timestamp = Long.valueOf(pro.displayName);
                        me.content = pro.address;
                        me.status = pro.version;
                        me.count = 0;
                        me.flag = 1;

                        // Rows with a null or empty headpic are not passed to PhotoProvider.
                        if (null != me.content && (!me.content.equals(""))) {
                            PhotoProvider.addPhoto(context, me);
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            AppLogger.error("TTFriendDetailsProvider",
                    " initTTFriendDetails " + ex.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
            datatable.closeAll();
        }
    }

    /**
     * Returns the cached sign, which is kept in ContactProfile.email, or "" for tel 0 or an
     * unknown tel.
     */
    public static String getSign(long uTel) {
        if (!SndaTTService.userDetailsCenter.isEnable()) {
            return "";
        } else {
            String telHashStr = String.valueOf(uTel);
            if (telHashStr.trim().equals("0")) {
                return "";
            }
            ContactProfile pro = (ContactProfile) friendDetailsCache
                    .get(telHashStr);
            if (pro == null) {
                return "";
            } else {
                return pro.email;
            }
        }
    }

    /**
     * Empties the cache first, then deletes every row; the where clause "1" matches all rows.
     */
    public static synchronized void clearAll(Context context) {

        friendDetailsCache.clear();
        DatabaseTable datatable = new DatabaseTable("ttfriend_detail", context,
                1);

        try {
            datatable.deleteRows("1");

        } catch (Exception e) {
            AppLogger.error("TTFriendDetailsProvider",
                    " ClearAll " + e.getMessage());
        } finally {

            datatable.closeAll();
        }

    }

    /**
     * Returns the cached headpic path, which is kept in ContactProfile.address, or "".
     */
    public static String getHeadpic(long uTel) {
        if (!SndaTTService.userDetailsCenter.isEnable()) {
            return "";
        } else {
            String telHashStr = String.valueOf(uTel);
            ContactProfile pro = (ContactProfile) friendDetailsCache
                    .get(telHashStr);
            if (pro == null) {
                return "";
            } else {
                return pro.address;
            }
        }
    }
}
