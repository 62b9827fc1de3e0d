/*
 * Carries the four text fields of a game invitation, filled from a Bundle by unserialize and
 * checked by checkArgs.
 */
package com.quararex.tt.sdk;

import android.os.Bundle;

import com.renvanex.tt.sdk.openapi.MediaObject;

public class InviteObject implements MediaObject{
	public String gameName;
	public String gameTitle;
	public String gameInfo;
	public String gamePicUrl;

	@Override
	public boolean checkArgs() {
		// True only when all four fields are non-null and non-empty.
		if (gameName == null || gameName.length() == 0
				|| gameTitle == null || gameTitle.length() == 0
				|| gameInfo == null || gameInfo.length() == 0
				|| gamePicUrl == null || gamePicUrl.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int type() {
		return 0;
	}

	@Override
	public void unserialize(Bundle bundle) {
		// A key missing from the bundle leaves its field null, and checkArgs then rejects the
		// object.
		gameName = bundle.getString("_ttinviteobject_gamename");
		gameTitle = bundle.getString("_ttinviteobject_gametitle");
		gameInfo = bundle.getString("_ttinviteobject_gameinfo");
		gamePicUrl = bundle.getString("_ttinviteobject_gamepicurl");
	}

}
