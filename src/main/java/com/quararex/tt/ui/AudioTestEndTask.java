/*
 * Ends the activity's audio test off the UI thread. The worker thread is renamed after this class,
 * so it shows up under that name in thread listings.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

class AudioTestEndTask extends AsyncTask<Void, Void, Void> {
	final SoundTestActivity activity;

	AudioTestEndTask(SoundTestActivity activity) {
		this.activity = activity;
	}

	protected Void endAudioTest(Void... arg0) {
		Thread.currentThread().setName(
				AudioTestEndTask.class.getCanonicalName() + "#" + "AsyncTask");
		activity.setAudioTestEnd();
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return endAudioTest(params);
	}
}
