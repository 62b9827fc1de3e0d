/*
 * Maps a message type and media object to a label, but the shown body returns null for every
 * input.
 */
package com.quararex.tt.chat.module;

import com.renvanex.tt.sdk.openapi.MediaObject;

public class ChatLabelResolver {
	public static String resolveLabel(int msgType, MediaObject util) {
		return null;
	}
}
