/*
 * Base for per-provider auth results. The constructor only builds a profile from the reply's
 * reginfo object, leaving id, nick and type unset.
 */
package com.quararex.tt.thirdauth.api;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class ThirdAuthInfo implements Serializable {
	public String thirdId;
	public String thirdNick;
	public UserProfile profile;
	public ThirdAuthType type;
	public ThirdAuthInfo(JSONObject root) {
		profile = new UserProfile(root);
	}
}
