/*
 * Close button for the sound test. It saves the current mode as the voice mode, marks it as
 * user-configured, applies it to the audio device and finishes the activity.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppPreferences;

class SoundTestCloseListener implements View.OnClickListener {
	final SoundTestActivity activity;

	SoundTestCloseListener(SoundTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppSettings.getInstance().setVoiceMode(activity.mCurrentMode);
		AppPreferences.getInstance().setSoundModeIsUserCfg(activity, true);
		NetWork.AudioSetDevice(activity.mCurrentMode, 0, 0);
		// The end task is started only when no mode change is marked as running.
		if (!SoundTestActivity.mIsChanging) {

			AudioTestEndTask task = new AudioTestEndTask(activity);
			// The three nulls become a Void array that endAudioTest ignores.
			task.execute(null, null, null);
		}
		activity.finish();
	}
}
