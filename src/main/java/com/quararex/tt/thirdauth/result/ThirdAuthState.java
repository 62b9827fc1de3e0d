/*
 * Pairs an auth type with its parsed ThirdAuthMobileInfo, whose isSuccess reports whether the
 * reply's result code was 0.
 */
package com.quararex.tt.thirdauth.result;

import com.quararex.tt.thirdauth.api.ThirdAuthMobileInfo;
import com.quararex.tt.thirdauth.api.ThirdAuthType;

public class ThirdAuthState {
	public ThirdAuthType type;
	public ThirdAuthMobileInfo mobileInfo;
	public ThirdAuthState(ThirdAuthType type,ThirdAuthMobileInfo mobileInfo) {
		this.type = type;
		this.mobileInfo = mobileInfo;
	}
}
