package com.quararex.tt.service;

import com.quararex.sdw.woa.callback.CallBack;
import com.quararex.tt.util.AppLogger;

/**
 * Result of the request for a registration SMS. On success the area code and number are kept so
 * that SmsRegisterObserver can register them once the SMS arrives.
 */
public class DownlinkSmsCallBack extends CallBack {

	private final String mStrAreaNum;
	private final String mStrPhoneNumber;

	public DownlinkSmsCallBack(String strAreaNum, String strPhoneNumber) {
		mStrAreaNum = strAreaNum;
		mStrPhoneNumber = strPhoneNumber;
	}

	@Override
	public void onSuccess(String xmlMessage) {
		AppLogger.info(AreaOARegister.LOG_TAG, "DownlinkSmsCallBack onSuccess " + mStrPhoneNumber);
		OARegister.mRegisterMode = OARegister.eRegisterMode.DOWNMODE_REGISTER;
		OARegister.mStrArea = mStrAreaNum;
		OARegister.mStrPhoneNumber = mStrPhoneNumber;
	}

	@Override
	public void onFailure(String xmlMessage) {
		AppLogger.info(AreaOARegister.LOG_TAG, "DownlinkSmsCallBack onFailure");
		OARegister.OnRegister(2, " DownlinkSms " + mStrPhoneNumber, xmlMessage);
	}

	@Override
	public void onHTTPException(String xmlMessage) {
		AppLogger.info(AreaOARegister.LOG_TAG, "DownlinkSmsCallBack onHTTPException");
		OARegister.OnRegister(2, " DownlinkSms " + mStrPhoneNumber, xmlMessage);
	}
}
