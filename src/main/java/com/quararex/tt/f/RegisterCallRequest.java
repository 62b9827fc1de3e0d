package com.quararex.tt.f;

import android.content.Context;

import com.quararex.tt.download2.RegisterCallClient;
import com.quararex.tt.service.NewOALogin;

/**
 * Asks the server to deliver the verification code of the pending number login by a call.
 */
public class RegisterCallRequest extends RegisterCallClient {

	public String getCallNumber(Context context) {
		return buildCallbackUrl(context, NewOALogin.getmValidateUuid());
	}

	public boolean sendCall(String url) {
		return sendRequest(url) == 1;
	}
}
