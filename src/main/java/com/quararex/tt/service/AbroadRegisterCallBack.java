package com.quararex.tt.service;

import com.quararex.sdw.woa.callback.RegisterCallBack;
import com.quararex.tt.util.AppLogger;

/**
 * Result of the registration of an area code and number, handed to OARegister.
 */
public class AbroadRegisterCallBack extends RegisterCallBack {

	private final String mStrAreaNum;
	private final String mStrPhoneNumber;

	public AbroadRegisterCallBack(String strAreaNum, String strPhoneNumber) {
		mStrAreaNum = strAreaNum;
		mStrPhoneNumber = strPhoneNumber;
	}

	@Override
	public void onSuccess(String xmlMessage) {
		AppLogger.info(AreaOARegister.LOG_TAG, "AbroadRegisterCallBack onSuccess " + mStrAreaNum + " " + mStrPhoneNumber);
		OARegister.mRegisterMode = OARegister.eRegisterMode.DOWNMODE_REGISTER;
		OARegister.mStrArea = mStrAreaNum;
		OARegister.OnRegister(1, mStrPhoneNumber);
	}

	@Override
	public void onFailure(String xmlMessage) {
		AppLogger.info(AreaOARegister.LOG_TAG, "AbroadRegisterCallBack onFailure");
		OARegister.OnRegister(2, " AbroadRegister " + mStrPhoneNumber, xmlMessage);
	}

	@Override
	public void onHTTPException(String xmlMessage) {
		AppLogger.info(AreaOARegister.LOG_TAG, "AbroadRegisterCallBack onHTTPException");
		OARegister.OnRegister(2, " AbroadRegister " + mStrPhoneNumber, xmlMessage);
	}
}
