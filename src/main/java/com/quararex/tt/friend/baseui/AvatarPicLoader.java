package com.quararex.tt.friend.baseui;

import android.content.Context;

import com.quararex.tt.baseui.FriendPicLoader;

/**
 * A FriendPicLoader for lists of users that change their pictures while shown: one user's
 * cached picture can be dropped (invalidate) and loaded again (reload), and loading can be left
 * to start by itself as rows bind (autoLoad) or held until resume.
 */
public class AvatarPicLoader extends FriendPicLoader {

	public AvatarPicLoader(Context context, int defaultResourceId, float ratio) {
		super(context, defaultResourceId, ratio);
	}

	public void setAutoLoad(boolean autoLoad) {
		if (autoLoad) {
			resume();
		} else {
			pause();
		}
	}

	public void invalidate(long id) {
		removeImage(id);
	}

	public void reload(long id) {
		clearMissing(id);
		resume();
	}

	/**
	 * The user given by the decimal form of its id; anything else is ignored.
	 */
	public void invalidate(String number) {
		long id = parseId(number);
		if (id != 0) {
			invalidate(id);
		}
	}

	public void reload(String number) {
		long id = parseId(number);
		if (id != 0) {
			reload(id);
		}
	}

	private static long parseId(String number) {
		try {
			return number == null ? 0 : Long.parseLong(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
