// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// execute(0, str) starts the OA login; execute(1, version) asks for an update, which no server
// here can answer.
package com.quararex.sdw.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.sdw.woa.callback.CallBack;
import com.quararex.sdw.woa.common.AppConstants;

public class OATask extends AsyncTask<Object, Void, Void> {
	private final Context context;
	private final CallBack callBack;

	public OATask(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	protected Void doInBackground(Object... params) {
		if (((Integer) params[0]).intValue() == 0) {
			AccountManager.getInstance(context).startOASync((String) params[1], context, callBack);
		} else {
			callBack.onHTTPException("<Response><" + AppConstants.MESSAGE + ">no update service</" + AppConstants.MESSAGE + "></Response>");
		}
		return null;
	}
}
