/*
 * Carries a parsed ThirdAuthLoginInfo reply, which has a status and provider info but no account
 * id or token.
 */
package com.quararex.tt.thirdauth.result;

import com.quararex.tt.thirdauth.api.ThirdAuthLoginInfo;

public class LoginResult {
	public ThirdAuthLoginInfo loginInfo;
	
	public LoginResult(ThirdAuthLoginInfo loginInfo) {
		this.loginInfo = loginInfo;	
	}
}
