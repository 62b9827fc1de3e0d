/*
 * Runs a two-step phone login through OpenAPI. customMobileLogin records the number and starts the
 * login with a lazily created callback. When that callback gets status -10801102, it stores the
 * returned uuid in a static field. validateCodeLogin then sends the entered code together with
 * that stored uuid, so it depends on an earlier custom-login callback having stored one. Both
 * callbacks log their status and forward it to StepLogger, and the validate callback also reports
 * it to SafePayReporter.
 */
package com.quararex.tt.service;

import android.content.Context;

import com.renvanex.woa.android.OpenAPI;
import com.renvanex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.safepay.SafePayReporter;
import com.quararex.tt.util.Logger;

public class NewOALogin {

	private final static String LOG_TAG = "NewOALogin";

	/**
	 * Static, so every instance shares one uuid; it stays null until the first read or write.
	 */
	private static String mValidateUuid = null;

	private String mStrTelNumber = null;

	private TTCustomMobileLoginCallBack mTTCustomMobileLoginCallBack;
	private TTValidateMobileLoginCallBack mTTValidateMobileLoginCallBack;

	/**
	 * Never returns null: a null uuid is replaced by an empty string, including after
	 * setmValidateUuid(null).
	 */
	public static String getmValidateUuid() {
		if (mValidateUuid == null) {
			mValidateUuid = "";
		}
		return mValidateUuid;
	}

	public void customMobileLogin(Context context, String userName) {

		this.setmStrTelNumber(userName);
		OpenAPI.customMobileLogin(getmTTCustomMobileLoginCallBack(), userName,
				false, context, null);
	}

	public String getmStrTelNumber() {
		return mStrTelNumber;
	}

	/**
	 * Created once per instance and reused for later logins, so OpenAPI always gets a callback
	 * bound to this instance.
	 */
	public TTCustomMobileLoginCallBack getmTTCustomMobileLoginCallBack() {
		if (mTTCustomMobileLoginCallBack == null) {
			mTTCustomMobileLoginCallBack = new TTCustomMobileLoginCallBack(this);
		}

		return mTTCustomMobileLoginCallBack;
	}

	public TTValidateMobileLoginCallBack getmTTValidateMobileLoginCallBack() {
		if (mTTValidateMobileLoginCallBack == null) {
			mTTValidateMobileLoginCallBack = new TTValidateMobileLoginCallBack(
					this);
		}

		return mTTValidateMobileLoginCallBack;
	}

	public void setmStrTelNumber(String mStrTelNumber) {
		this.mStrTelNumber = mStrTelNumber;
	}

	/**
	 * An instance method that writes the static field, so a callback from any instance overwrites
	 * the uuid seen by all of them.
	 */
	public void setmValidateUuid(String validateUuid) {
		NewOALogin.mValidateUuid = validateUuid;
	}

	/**
	 * If no uuid has been stored yet, an empty string is sent as the uuid.
	 */
	public void validateCodeLogin(Context context, String code) {
		OpenAPI.validateCodeLogin(getmTTValidateMobileLoginCallBack(),
				getmValidateUuid(), code, context, false);
	}

	public static class TTCustomMobileLoginCallBack implements CustomMobileLoginCallBack {

		final NewOALogin login;

		public TTCustomMobileLoginCallBack(NewOALogin newOALogin) {
			this.login = newOALogin;
		}

		@Override
		public void callBack(int statusCode, String statusMsg, String uuid,
				String orderId) {
			Logger.log(LOG_TAG, "TTCustomMobileLoginCallBack " + statusCode);
			// keep the uuid for the following validateCodeLogin
			if (statusCode == -10801102) {
				this.login.setmValidateUuid(uuid);
			}
			StepLogger.sendCustomCallback(statusCode, statusMsg, uuid);
		}

	}

	/**
	 * Uses the same callback interface as the custom login, but its third argument is read as a
	 * token instead of a uuid.
	 */
	public static class TTValidateMobileLoginCallBack implements CustomMobileLoginCallBack {

		final NewOALogin login;

		public TTValidateMobileLoginCallBack(NewOALogin newOALogin) {
			this.login = newOALogin;
		}

		@Override
		public void callBack(int iStatusCode, String strStatusMsg, String token,
				String orderId) {
			Logger.log(LOG_TAG, "TTValidateMobileLoginCallBack " + iStatusCode);
			// Every status is reported with its order id, whether it succeeded or failed.
			SafePayReporter.report(iStatusCode, orderId, true,
					"TTValidateMobileLoginCallBack " + strStatusMsg);
			StepLogger
					.sendVerifyCallback(iStatusCode, strStatusMsg, token);
		}

	}
}
