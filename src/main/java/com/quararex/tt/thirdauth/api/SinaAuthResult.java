/*
 * Builds Sina-typed auth info from a reply object. When account_data is present, thirdId is
 * overwritten with uid and thirdNick with access_token; otherwise both keep the base constructor's
 * values.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONObject;

public class SinaAuthResult extends ThirdAuthInfo {
    SinaAuthResult(JSONObject accountResultObj) {
        super(accountResultObj);
        type = ThirdAuthType.SINA_AUTH_TYPE;
        JSONObject accountDataObj = accountResultObj.optJSONObject("account_data");
        if (accountDataObj != null) {
            thirdId = accountDataObj.optString("uid");
            thirdNick = accountDataObj.optString("access_token");
        }
    }
}
