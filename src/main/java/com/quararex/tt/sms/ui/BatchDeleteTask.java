package com.quararex.tt.sms.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.os.AsyncTask;

import com.quararex.tt.sms.adapter.ConversationListAdapter;

import java.util.ArrayList;

/**
 * Deletes the threads selected for batch delete in the background, then leaves batch-delete mode
 * and loads the list again.
 */
class BatchDeleteTask extends AsyncTask<Void, Void, Void> {
	final MainMessageActivity activity;

	BatchDeleteTask(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ContentResolver resolver = activity.getContentResolver();
		for (Object threadId : new ArrayList<Object>(ConversationListAdapter.batchDeleteSet)) {
			resolver.delete(ContentUris.withAppendedId(ConversationDeleteListener.THREADS_URI,
					(Long) threadId), null, null);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (activity.mBatchDelProgressDialog != null) {
			activity.mBatchDelProgressDialog.dismiss();
		}
		activity.updateBatchDelState(false);
		activity.startAsyncQuery();
	}
}
