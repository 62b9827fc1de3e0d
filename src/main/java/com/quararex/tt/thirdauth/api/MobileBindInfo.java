/*
 * Parses a mobile-binding reply into a status and a mobile number. Text that is not valid JSON
 * leaves both fields null, so isValid returns false.
 */
package com.quararex.tt.thirdauth.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileBindInfo {
	MobileBindInfo(String result) {
		try {
			JSONObject root = new JSONObject(result); 
			
			status = new ResultStatus(root);
			mobile = root.optString("mobile");
		} catch (JSONException e) {
		}
		
	}
	
	/**
	 * Valid needs result code 0 or 9 and a non-empty mobile. optString gives "" for an absent key,
	 * which fails the check.
	 */
	public boolean isValid() {
		return status != null
				&& (status.result == 0 || status.result == 9) && !TextUtils.isEmpty(mobile);
	}

	public ResultStatus status;
	public String mobile;


}
