/*
 * Holds the result code and message of a server reply. An absent key gives -1, while a null root
 * leaves the int default of 0.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONObject;

public class ResultStatus {
	ResultStatus(JSONObject root) {
		if (root != null) {
			result = root.optInt("result", -1); // -1 错误默认值
			resultMsg = root.optString("result_msg");
		}
	}

	public int result;
	public String resultMsg;
}
