package com.quararex.tt.service;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

/**
 * Watches the SMS store while a registration SMS is awaited. When a new inbox message passes
 * AreaOARegister.filterSMS, the area code and number kept by DownlinkSmsCallBack are registered.
 */
public class SmsRegisterObserver extends ContentObserver {

	private static final String LOG_TAG = "SmsRegisterObserver";

	private static SmsRegisterObserver instance = null;

	private long mLastSmsId = 0;

	private SmsRegisterObserver() {
		super(new Handler(Looper.getMainLooper()));
	}

	public static synchronized SmsRegisterObserver getInstance() {
		if (instance == null) {
			instance = new SmsRegisterObserver();
		}
		return instance;
	}

	public void init() {
		mLastSmsId = queryLastSmsId();
		AppLogger.debug(LOG_TAG, "init last sms id " + mLastSmsId);
	}

	@Override
	public void onChange(boolean selfChange) {
		if (OARegister.mRegisterMode != OARegister.eRegisterMode.DOWNMODE_REGISTER
				|| TextUtils.isEmpty(OARegister.mStrPhoneNumber)) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = TTApp.appContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "body" }, "_id > ?",
					new String[] { String.valueOf(mLastSmsId) }, "_id asc");
			while (cursor != null && cursor.moveToNext()) {
				mLastSmsId = cursor.getLong(0);
				String address = cursor.getString(1);
				String body = cursor.getString(2);
				if (AreaOARegister.filterSMS(address, body, TTApp.appContext)) {
					AppLogger.debug(LOG_TAG, "register sms arrived");
					AreaOARegister.Register(OARegister.mStrArea, OARegister.mStrPhoneNumber, TTApp.appContext);
					break;
				}
			}
		} catch (Exception e) {
			AppLogger.error(LOG_TAG, "onChange " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private long queryLastSmsId() {
		long id = 0;
		Cursor cursor = null;
		try {
			cursor = TTApp.appContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id" }, null, null, "_id desc");
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
		} catch (Exception e) {
			AppLogger.error(LOG_TAG, "queryLastSmsId " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
}
