/*
 * Starts the activity's audio test off the UI thread in the mode given as the first execute
 * argument, with both trailing setAudioTestBegin parameters fixed at zero.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

class AudioTestBeginTask extends AsyncTask<Integer, Void, Void> {
	final SoundTestActivity activity;

	AudioTestBeginTask(SoundTestActivity activity) {
		this.activity = activity;
	}

	protected Void beginAudioTest(Integer... arg0) {
		Thread.currentThread().setName(
				AudioTestBeginTask.class.getCanonicalName() + "#"
						+ "AsyncTask");
		activity.setAudioTestBegin(arg0[0], 0, 0);
		return null;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		return beginAudioTest(params);
	}
}
