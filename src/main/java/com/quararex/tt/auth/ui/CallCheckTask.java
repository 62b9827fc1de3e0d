/*
 * Runs the voice-call verification request off the main thread and turns its integer outcome into
 * a dialog on the activity. doInBackground hands the first URL to the activity's callVerifier.
 * onPostExecute maps the code: 1 shows dialog 202, 3 shows dialog 204, and anything else shows
 * dialog 203. The two non-1 branches also cancel the activity's call countdown and drop it, and
 * for registration (type 1) each outcome is reported to StepLogger as a call-verify success or
 * failure.
 */
package com.quararex.tt.auth.ui;

import android.os.AsyncTask;

import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.util.AppLogger;

class CallCheckTask extends AsyncTask
{
    final SmsCodeActivity activity;

    CallCheckTask(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    protected Integer checkCall(String urls[])
    {
        // 2 is the result when no URL is passed, so an empty or null array ends in error dialog
        // 203.
        int j = 2;
        if (urls != null && urls.length > 0)
        {
            String s = urls[0];
            j = activity.callVerifier.sendRequest(s);
        }
        return Integer.valueOf(j);
    }

    protected void showCallResult(Integer integer)
    {
        try {
            if (integer.intValue() == 1) {
                if (activity.type==1) {
                    StepLogger.sendCallVerify(true);
                }
                activity.showDialog(202);
            } else if (integer.intValue() == 3) {
                if (activity.type==1) {
                    StepLogger.sendCallVerify(false);
                }
                if (activity.callCountDown != null) {
                    activity.callCountDown.cancel();
                    activity.callCountDown = null;
                }
                activity.showDialog(204);
            } else {
                if (activity.type==1) {
                    StepLogger.sendCallVerify(false);
                }
                if (activity.callCountDown != null) {
                    activity.callCountDown.cancel();
                    activity.callCountDown = null;
                }
                activity.showDialog(203);
            }
        } catch (Exception exception) {
            // An exception while reading the result or showing the dialog is logged rather than
            // rethrown, so the task ends without a dialog.
            AppLogger.error(SmsCodeActivity.logTag, (new StringBuilder()).append("exception in CallLoadAsynTask.onPostExecute():").append(exception.getMessage()).toString());
        }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The array cast works because CallConfirmListener executes the task with a String[]; a
        // plain Object[] would throw ClassCastException here.
        return checkCall((String[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showCallResult((Integer)result);
    }
}
