/*
 * Supplies the Weibo parts for the shared request builders: account type 7, and an account_data
 * object holding uid and access_token.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWebParam extends ThirdAuthWebParam {

	@Override
	protected JSONObject buildAccountData(String sinaid, String token)
			throws JSONException {
		JSONObject data = new JSONObject();
		data.put("uid", sinaid);
		data.put("access_token", token);
		return data;
	}

	@Override
	public int getAccountType() {
		return 7;
	}
}
