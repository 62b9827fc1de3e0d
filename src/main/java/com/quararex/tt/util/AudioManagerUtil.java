package com.quararex.tt.util;

import android.content.Context;
import android.media.AudioManager;

import com.quararex.tt.TTApp;

public class AudioManagerUtil {

	/**
	 * 
	 * <p>
	 * Method: getAudioManager
	 * </p>
	 * <p>
	 * Description: 获取 AudioManager
	 * </p>
	 */
	public AudioManager getAudioManager() {
		// Returns null instead of throwing when the application context has not been set yet.
		if (TTApp.appContext == null) {
			return null;
		}

		return (AudioManager) TTApp.appContext
				.getSystemService(Context.AUDIO_SERVICE);
	}
}
