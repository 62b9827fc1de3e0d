/*
 * Lazily created singleton that checks a phone number in steps. requestSmsCode gets a uuid, which
 * SmsCodeRequestListener stores. verifySmsCode sends that uuid with the code, and
 * SmsVerifyListener stores the resulting session id. checkSession and changePassword both use that
 * session id, and every step reports to the same PhoneCheckCallback.
 */
package com.renvanex.tt.account;

import android.content.Context;

import com.quararex.tt.util.AppLogger;

public class PhoneCheckManager {
	private static volatile PhoneCheckManager instance = null;

	/**
	 * The constructor is protected, not private, so a subclass can be built, but getInstance
	 * always creates this class.
	 */
	protected PhoneCheckManager() {
		AppLogger.info("WoaCheckPhoneNum", "new");
	}

	public static PhoneCheckManager getInstance() {
		if (instance == null) {
			synchronized (PhoneCheckManager.class) {
				if (instance == null) {
					instance = new PhoneCheckManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Filled by SmsCodeRequestListener and read by verifySmsCode. It is null until a code request
	 * succeeds, unless set directly.
	 */
	public String uuid;
	/**
	 * Filled by SmsVerifyListener. checkSession and changePassword pass it as it is.
	 */
	public String sessionId;

	public void requestSmsCode(Context ctx, String phonenum) {
		AppLogger.debug("WoaCheckPhoneNum", "requestSmsVerifyCode phonenum = " + phonenum);
		WoaInvoker.getSmsCaptcha(ctx, phonenum, new SmsCodeRequestListener(this));
	}

	PhoneCheckCallback listener;

	public void setListener(PhoneCheckCallback l) {
		listener = l;
	}

	public void release() {
		AppLogger.info("WoaCheckPhoneNum", "release");
		// Releasing the checker stops a pending session result from reaching the callback.
		if (session != null) {
			session.release();
			session = null;
		}
		listener = null;
		instance = null;
	}

	/**
	 * requestSmsCode must have succeeded first. Otherwise the uuid sent is null or left over from
	 * an earlier request.
	 */
	public void verifySmsCode(Context ctx, String smsCode) {
		AppLogger.debug("WoaCheckPhoneNum", "checkSmsVerifyCode uuid = " + uuid);
		WoaInvoker.registerBySmsCaptcha(ctx, uuid, smsCode, new SmsVerifyListener(this));
	}

	private SessionChecker session;

	/**
	 * The checker gets the app's listener as it is at this moment, not this manager, so a later
	 * setListener does not redirect a check already started. Any previous checker is released, so
	 * its result is dropped.
	 */
	public void checkSession() {
		AppLogger.debug("WoaCheckPhoneNum", "checkSession");
		if (session != null) {
			session.release();
			session = null;
		}
		session = new SessionChecker(listener);
		session.checkSession(sessionId);
	}

	public void changePassword(Context ctx, String password) {
		AppLogger.debug("WoaCheckPhoneNum", "changePassword");
		WoaInvoker.changePassword(ctx, sessionId, password, new PhoneChangePasswordListener(this));
	}
}
