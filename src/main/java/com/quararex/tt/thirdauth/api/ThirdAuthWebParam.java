/*
 * Builds the JSON request bodies for third-party registration, login and binding. Subclasses
 * supply the numeric account type and the provider-specific account_data object, and this base
 * class wraps them with the common fields. Each builder logs a JSONException and still returns the
 * fields put before the failure.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdAuthWebParam {
	protected abstract JSONObject buildAccountData(String thirdId,
			String thirdToken) throws JSONException;

	public abstract int getAccountType();

	/**
	 * Produces the same fields as getLoginParam, plus an empty password field.
	 */
	public String getRegParam(String thirdId, String thirdToken) {
		JSONObject root = new JSONObject();
		try {
			root.put("password", "");
			root.put("account_type", getAccountType());
			root.put("account_data", buildAccountData(thirdId, thirdToken));
		} catch (JSONException e) {
			AppLogger.error("ThirdAuthWebParam", "getRegParam error "
					+ e.getMessage());
		}
		return root.toString();
	}

	/**
	 * Example with SinaWebParam, id "u1" and token "t": the result is
	 * {"account_type":7,"account_data":{"uid":"u1","access_token":"t"}}, though key order may
	 * differ.
	 */
	public String getLoginParam(String thirdId, String thirdToken) {
		JSONObject root = new JSONObject();
		try {
			root.put("account_type", getAccountType());
			root.put("account_data", buildAccountData(thirdId, thirdToken));
		} catch (JSONException e) {
			AppLogger.error("ThirdAuthWebParam", "getLoginParam error "
					+ e.getMessage());
		}
		return root.toString();
	}

	/**
	 * This overload sends no account_data. With QqWebParam, imid 5 and token 9 give
	 * {"imid":5,"feed_token":9,"account_type":6}.
	 */
	public String getBindParam(long imid, long token) {
		JSONObject root = new JSONObject();
		try {
			root.put("imid", imid);
			root.put("feed_token", token);
			root.put("account_type", getAccountType());
		} catch (JSONException e) {
			AppLogger.error("ThirdAuthWebParam", "getBindParam error "
					+ e.getMessage());
		}
		return root.toString();
	}

	public String getBindParam(long imid, long token, String thirdId,
			String thirdToken) {
		JSONObject root = new JSONObject();
		try {
			root.put("imid", imid);
			root.put("feed_token", token);
			root.put("account_type", getAccountType());
			root.put("account_data", buildAccountData(thirdId, thirdToken));
		} catch (JSONException e) {
			AppLogger.error("ThirdAuthWebParam", "getBindParam error "
					+ e.getMessage());
		}
		return root.toString();
	}
}
