package com.quararex.tt.newmessage.ui;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.quararex.tt.newmessage.adapter.ConvAdapter;
import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes the selected conversations with their messages, then hides the progress dialog,
 * leaves batch mode and reloads the list.
 */
class BatchDeleteTask extends AsyncTask<Void, Void, Void> {
	final TTMsgActivity activity;

	BatchDeleteTask(TTMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList ids = new ArrayList(ConvAdapter.selectedItems);
		ContentResolver resolver = activity.getContentResolver();
		for (Iterator it = ids.iterator(); it.hasNext();) {
			long convId = ((Long) it.next()).longValue();
			resolver.delete(NotificationAdapterHelper.getConvUri(convId), null, null);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.setBatchMode(false);
		activity.refreshRunnable.run();
	}
}
