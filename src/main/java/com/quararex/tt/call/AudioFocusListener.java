/*
 * Receives audio focus changes for the call screen and only logs three of them: transient loss,
 * gain and permanent loss. Any other focus code passes with no output and no change to the call.
 */
package com.quararex.tt.call;

import android.media.AudioManager;

import com.quararex.tt.util.AppLogger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final CallActivity activity;
	
	AudioFocusListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			AppLogger.debug("CallActivity", "Loss Transient");
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			AppLogger.debug("CallActivity", "Gain");
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			AppLogger.debug("CallActivity", "Loss ");
		}
	}
}
