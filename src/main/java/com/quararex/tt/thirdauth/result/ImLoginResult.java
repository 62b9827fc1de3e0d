/*
 * Carries a parsed ThirdAuthLogin reply as a single result object.
 */
package com.quararex.tt.thirdauth.result;

import com.quararex.tt.thirdauth.api.ThirdAuthLogin;

public class ImLoginResult {
	public ThirdAuthLogin login;
	
	public ImLoginResult(ThirdAuthLogin login) {
		this.login = login;	
	}
}
