package com.quararex.tt.service;

import com.quararex.sdw.woa.callback.RegisterCallBack;
import com.quararex.tt.util.AppLogger;

/**
 * Result of the registration by an uplink SMS, handed to OARegister.
 */
public class SmsRegisterCallBack extends RegisterCallBack {

	@Override
	public void onSuccess(String xmlMessage) {
		AppLogger.info(InternalOARegister.LOG_TAG, "SmsRegisterCallBack onSuccess");
		OARegister.OnRegister(1, xmlMessage);
	}

	@Override
	public void onFailure(String xmlMessage) {
		AppLogger.info(InternalOARegister.LOG_TAG, "SmsRegisterCallBack onFailure");
		OARegister.OnRegister(2, " SmsRegister onFailure", xmlMessage);
	}

	@Override
	public void onHTTPException(String xmlMessage) {
		AppLogger.info(InternalOARegister.LOG_TAG, "SmsRegisterCallBack onHTTPException");
		OARegister.OnRegister(2, " SmsRegister onHTTPException", xmlMessage);
	}
}
