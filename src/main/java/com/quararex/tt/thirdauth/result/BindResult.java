/*
 * Carries a parsed ThirdAuthAltLogin reply as a single result object.
 */
package com.quararex.tt.thirdauth.result;

import com.quararex.tt.thirdauth.api.ThirdAuthAltLogin;

public class BindResult {
	public ThirdAuthAltLogin bindInfo;
	
	public BindResult(ThirdAuthAltLogin bindInfo) {
		this.bindInfo = bindInfo;	
	}
}
