package com.quararex.tt.service;

import com.quararex.tt.util.Logger;
import com.renvanex.woa.android.callback.CustomMobileLoginCallBack;

/**
 * TT验证回调
 */
public class PADRegister$ValidateMobileLoginCallBack implements CustomMobileLoginCallBack {

	@Override
	public void callBack(int statusCode, String desc, String userName, String cookie) {
		Logger.debug("LOG_TAG", "ValidateMobileLoginCallBack " + statusCode);
		// Success reports 1 with the stored number; any other status reports 2 with a tagged
		// message.
		if (statusCode == PADRegister.SUCCESS) {
			OARegister.OnRegister(1, PADRegister.mStrTelNumber);
		} else {
			OARegister.OnRegister(2, " PADRegister LoginCallBack" + PADRegister.mStrTelNumber);
		}
	}
}
