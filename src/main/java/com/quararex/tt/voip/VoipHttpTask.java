/*
 * Runs one VoipHttpRequest on an AsyncTask. params[0] chooses the work: mode 2 posts a callback
 * for caller and callee, and any other value fetches server settings. The request runs in the
 * background. handleResult then runs on the UI thread and either reports the mode-2 outcome
 * through VoipApi.sendStatus or, for mode 1, copies the fetched settings into VoipConfig.
 */
package com.quararex.tt.voip;

import android.os.AsyncTask;

import com.quararex.tt.util.AppLogger;

public class VoipHttpTask extends AsyncTask {
	VoipHttpRequest request = null;
	static String TAG = "HttpTask";
	long taskId = 0;
	private static long taskCounter = 0;
	int mode = 0;
	String caller = "";
	String callee = "";
	public VoipHttpTask() {
		request = new VoipHttpRequest();
		// taskId takes the next value of a counter shared by all tasks.
		taskId = ++taskCounter;
	}

	public VoipHttpTask(String caller, String callee) {
		request = new VoipHttpRequest();
		this.caller = caller;
		this.callee = callee;
		taskId = ++taskCounter;
	}

	protected Void runRequest(Integer... params) {
	    Thread.currentThread().setName(VoipHttpTask.class.getCanonicalName() + "#AsyncTask");
		// mode is written here in the background and read in handleResult; AsyncTask runs
		// onPostExecute only after doInBackground returns.
		mode = params[0];

		boolean res;
		if (mode == 2)
			res = request.postCallback(taskId, caller, callee);
		else
			res = request.sendCallback();
		if (!res) {
			AppLogger.error(TAG, "doInBackground");
		}
		return null;
	}

	protected void handleResult(Void v) {
		AppLogger.debug(TAG, "onPostExecute");
		if (mode == 2) {
			// Sends 107 for any failed callback; success is false whenever resultCode was set to
			// 106, so the server's code is sent only after a decoded reply.
			if (request == null || !request.success)
				VoipApi.sendStatus(107);
			else
				VoipApi.sendStatus(request.resultCode);
		} else if (mode == 1 && request != null && request.success) {
			VoipConfig.getInstance().setCallbackNumbers(request.callbackPhone,
					request.callbackPhone2);
			VoipConfig.getInstance().setVoipFlags(request.connected, request.translink);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object v) {
		handleResult((Void) v);
	}
}
