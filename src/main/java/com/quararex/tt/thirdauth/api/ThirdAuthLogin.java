/*
 * Parses a third-party login reply into a status, account id, token and provider-specific info.
 * Invalid JSON leaves status null, so isSuccess returns false. DEFAULT_TYPE leaves info null.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthLogin {
	ThirdAuthLogin(ThirdAuthType type, String result) {
		try {
			JSONObject root = new JSONObject(result); 
			
			status = new ResultStatus(root);
			imid = root.optLong("imid");
			token = root.optString("token");
			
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
	 * Result codes 0, 4 and 9 all count as success; ThirdAuthLoginInfo accepts only 0 and 9.
	 */
	public boolean isSuccess() {
		return status != null
				&& (status.result == 0 || status.result == 4 || status.result == 9);
	}

	public ResultStatus status;
	public long imid;
	public String token;
	
	public ThirdAuthInfo info; 
}
