/*
 * Applies the sound test activity's current audio mode off the UI thread by ending the running
 * audio test and starting a new one in that mode, or only ending it once the activity is paused.
 * After each run, onModeSwitched checks on the UI thread whether mCurrentMode moved meanwhile and,
 * if so, starts a fresh task. This means one switch runs at a time and the last chosen mode wins.
 * The static mIsChanging flag is cleared once the chain settles or the activity is paused.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

import com.quararex.tt.util.AppLogger;

class AudioModeChangeTask extends AsyncTask<Void, Void, Boolean> {
	final SoundTestActivity activity;

	AudioModeChangeTask(SoundTestActivity activity) {
		this.activity = activity;
	}

	protected Boolean switchAudioMode(Void... arg0) {
		Thread.currentThread().setName(
				AudioModeChangeTask.class.getCanonicalName() + "#"
						+ "AsyncTask");
		AppLogger.debug("SoundTest", "doInBackground ");
		if (activity.mPause) {
			AppLogger.debug("SoundTest", "doInBackground mStop");
			activity.setAudioTestEnd();
		} else {
			activity.setAudioTestEnd();
			// Records the mode this run applies, so onModeSwitched can detect a later change and
			// start another run.
			activity.mChangedMode = activity.mCurrentMode;
			AppLogger.debug("SoundTest", "mChangedMode = "
					+ activity.mChangedMode);
			activity.setAudioTestBegin(activity.mCurrentMode, 0, 0);

			AppLogger.debug("SoundTest", "mChangedMode AudioTestBegin");
		}

		return null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return switchAudioMode(params);
	}

	protected void onModeSwitched(Boolean result) {
		super.onPostExecute(result);
		if (activity.mPause) {
			AppLogger.debug("SoundTest", "onPostExecute mStop");
			activity.setAudioTestEnd();
			SoundTestActivity.mIsChanging = false;
		} else if (activity.mChangedMode != activity.mCurrentMode) {
			AppLogger.debug("SoundTest", "onPostExecute execute");
			new AudioModeChangeTask(activity).execute();
		} else {
			AppLogger.debug("SoundTest", "onPostExecute ");
			SoundTestActivity.mIsChanging = false;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		onModeSwitched(result);
	}

}
