/*
 * Supplies the QQ parts for the shared request builders: account type 6, and an account_data
 * object holding openid and access_token.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class QqWebParam extends ThirdAuthWebParam {

	@Override
	protected JSONObject buildAccountData(String qqid, String token)
			throws JSONException {
		JSONObject data = new JSONObject();
		data.put("openid", qqid);
		data.put("access_token", token);
		return data;
	}

	@Override
	public int getAccountType() {
		return 6;
	}
}
