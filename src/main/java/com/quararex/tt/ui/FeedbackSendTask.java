/*
 * Background task that posts the user's own number, the contact field and the feedback text to the
 * suggestion endpoint through HttpHelper.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppPreferences;

class FeedbackSendTask extends AsyncTask
{
    final FeedbackActivity owner;

    FeedbackSendTask(FeedbackActivity activity)
    {
        super();
        owner = activity;
    }

    protected Void sendFeedback(Void[] params)
    {
        // Naming the worker thread makes it identifiable in thread dumps, and the name stays on
        // the pooled thread after the task ends.
        Thread.currentThread().setName(FeedbackSendTask.class.getCanonicalName() + "#AsyncTask");
        // The result of postFeedback is not inspected here, so this task itself reports neither
        // success nor failure.
        HttpHelper.postFeedback(ServerUrls.at("http://suggestapi.example:8081/ttmobile/api/addUserSuggest"), AppPreferences.getInstance().getOwnNumber(owner.getBaseContext()), owner.mEditTextContact.getText().toString(), owner.mEditTextContext.getText().toString());
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return this.sendFeedback(((Void[])params));
    }
}
