/*
 * Parses a reply exactly as ThirdAuthLogin does, but as its own type, which BindResult carries.
 */
package com.quararex.tt.thirdauth.api;

public class ThirdAuthAltLogin extends ThirdAuthLogin {
	ThirdAuthAltLogin(ThirdAuthType type, String result) {
		super(type, result);
	}
}
