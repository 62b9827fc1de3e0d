/*
 * Parses a third-party login reply into a status and provider-specific info, with no account id or
 * token. Invalid JSON leaves status null, and DEFAULT_TYPE leaves info null.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthLoginInfo {
	ThirdAuthLoginInfo(ThirdAuthType type, String result) {
		try {
			JSONObject root = new JSONObject(result);
			
			status = new ResultStatus(root);

			switch (type) {
			case QQ_AUTH_TYPE:
				info = new QqAuthResult(root);
				break;
			case SINA_AUTH_TYPE:
				info = new SinaAuthResult(root);
				break;
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Only result codes 0 and 9 count as success.
	 */
	public boolean isSuccess() {
		return status != null
				&& (status.result == 0 || status.result == 9);
	}

	public ResultStatus status;
	public ThirdAuthInfo info;
}
