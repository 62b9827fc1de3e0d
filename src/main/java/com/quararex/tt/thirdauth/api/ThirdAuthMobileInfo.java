/*
 * Parses a reply only for its status. Success means result code 0, and invalid JSON leaves status
 * null, so isSuccess returns false.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthMobileInfo {
	ThirdAuthMobileInfo(String result) {
		try {
			JSONObject root = new JSONObject(result); 
			
			status = new ResultStatus(root);
		} catch (JSONException e) {
		}
	}
	
	public boolean isSuccess() {
		return status != null
				&& (status.result == 0);
	}

	public ResultStatus status;
}
