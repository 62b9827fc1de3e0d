package com.quararex.tt.service;

import com.quararex.tt.util.Logger;
import com.renvanex.woa.android.callback.CustomMobileLoginCallBack;

/**
 * TT自定义mobile登录回调
 */
public class PADRegister$TTCustomMobileLoginCallBack implements CustomMobileLoginCallBack {

	@Override
	public void callBack(int statusCode, String statusDesc, String uuid, String sessionId) {
		Logger.info(PADRegister.LOG_TAG, "TTCustomMobileLoginCallBack " + statusCode);
		// The uuid is stored before the status is checked, so it is kept even when registration
		// fails.
		PADRegister.mCustomUuid = uuid;

		// Success only logs here; the final result comes from the validate callback.
		if (statusCode == PADRegister.SUCCESS) {
			Logger.debug(PADRegister.LOG_TAG, "callBack ");
		} else if( statusCode == -10801001 || statusCode == -10801102 || statusCode == -10801101){
			// 这些状态码不视为注册失败
		} else {
			// Any other status reports result 2 with the stored number.
			OARegister.OnRegister(2, " PADRegister " + PADRegister.mStrTelNumber);
		}
	}
}
