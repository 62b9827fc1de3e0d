/*
 * Carries a success flag together with a parsed MobileBindInfo. The caller sets the flag, apart
 * from mobileInfo.isValid().
 */
package com.quararex.tt.thirdauth.result;

import com.quararex.tt.thirdauth.api.MobileBindInfo;

public class MobileBindResult {
	public boolean success;
	public MobileBindInfo mobileInfo;
	
	public MobileBindResult(boolean success,MobileBindInfo mobileInfo) {
		this.success = success;
		this.mobileInfo = mobileInfo;	
	}
}
