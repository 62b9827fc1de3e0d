/*
 * Background task for SettingsSnsActivity that sends the activity's mbShowStranger choice through
 * SnsFacade.setStrShow. It shows the activity's progress dialog before starting and counts the
 * call a success only when the reply has code 0. Afterwards it hides the dialog and resets the
 * checkbox from ConfigStore. If the call failed, it also shows a failure toast.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsMediaRef;

class SettingsSnsLoadTask extends AsyncTask
{

	protected Boolean queryStranger(Void... avoid)
	{
		// Naming the worker thread makes this task identifiable in thread listings.
		Thread.currentThread().setName(SettingsSnsLoadTask.class.getCanonicalName() + "#" + "AsyncTask");
		SnsMediaRef snsmediaref = SnsFacade.setStrShow(activity.mbShowStranger);
		// A null reply counts as failure just as a nonzero code does.
		if (snsmediaref != null && snsmediaref.code == 0)
			return Boolean.valueOf(true);
		else
			return Boolean.valueOf(false);
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return queryStranger((Void[])params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		showResult((Boolean)obj);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		activity.showProgressDialog();
	}

	protected void showResult(Boolean result)
	{
		super.onPostExecute(result);
		activity.hideProgressDialog();
		// The checkbox shows the value stored in ConfigStore rather than the requested one, so it
		// matches the stored setting after a failure.
		activity.mCheckboxOpenStranger.setChecked(ConfigStore.isSnsStrShow());
		if (!result.booleanValue())
			Toast.makeText(activity, R.string.setting_sns_fail, Toast.LENGTH_SHORT).show();
	}

	final SettingsSnsActivity activity;

	SettingsSnsLoadTask(SettingsSnsActivity settingssnsactivity)
	{
		super();
		activity = settingssnsactivity;
	}
}
