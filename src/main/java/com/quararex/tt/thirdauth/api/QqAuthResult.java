/*
 * Builds QQ-typed auth info from a reply object. When account_data is present, thirdId is
 * overwritten with openid and thirdNick with access_token; otherwise both keep the base
 * constructor's values.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONObject;

public class QqAuthResult extends ThirdAuthInfo {
    QqAuthResult(JSONObject accountResultObj) {
        super(accountResultObj);
        type = ThirdAuthType.QQ_AUTH_TYPE;
        JSONObject accountDataObj = accountResultObj.optJSONObject("account_data");
        if (accountDataObj != null) {
            thirdId = accountDataObj.optString("openid");
            thirdNick = accountDataObj.optString("access_token");
        }
    }
}
