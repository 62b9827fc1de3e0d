/*
 * SNS privacy settings. Two rows open the open-list and ignore-list screens. The stranger checkbox
 * starts from ConfigStore.isSnsStrShow(); each click records the new state in mbShowStranger and
 * starts a SettingsSnsLoadTask that is given this activity. Only the latest task is kept in
 * mStrangerTask: a new click cancels the previous task, and onDestroy cancels any still pending.
 * The progress helpers are final and have package access, so other classes in this package can
 * reach them.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.sns.ui.IgnoreListActivity;
import com.quararex.tt.sns.ui.OpenListActivity;

/**
 * SNS settings. The stranger checkbox is saved through a background SettingsSnsLoadTask.
 */
public class SettingsSnsActivity extends BaseTTActivity
{
	CheckBox mCheckboxOpenStranger;
	/**
	 * Checkbox state captured on each click, before the task is started.
	 */
	boolean mbShowStranger;
	private ProgressDialog mProgressDialog;

	/**
	 * Does nothing when no dialog was ever created or when it is no longer showing.
	 */
	final void hideProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.cancel();
		}
	}

	/**
	 * Created lazily once and reused afterwards; it is not cancelable, so the back key cannot
	 * dismiss it.
	 */
	final void showProgressDialog()
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.public_changing));
		}
		mProgressDialog.show();
	}

	private SettingsSnsLoadTask mStrangerTask;

	private void updateStrangerSetting()
	{
		// cancel(true) may interrupt a task that is running. A new instance is needed because an
		// AsyncTask can execute only once.
		if (mStrangerTask != null)
		{
			mStrangerTask.cancel(true);
			mStrangerTask = null;
		}
		mStrangerTask = new SettingsSnsLoadTask(this);
		mStrangerTask.execute(new Void[0]);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_sns_open:
		{
			Intent intent = new Intent(this, OpenListActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_sns_ignore:
		{
			Intent intent = new Intent(this, IgnoreListActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_sns_open_stranger:
		{
			// Tapping the row forwards to the checkbox through performClick, which toggles it and
			// re-enters onClick with the checkbox id.
			mCheckboxOpenStranger.performClick();
			break;
		}
		case R.id.checkbox_sns_open_stranger:
		{
			mbShowStranger = mCheckboxOpenStranger.isChecked();
			updateStrangerSetting();
			break;
		}
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_settings_sns);
		mCheckboxOpenStranger = (CheckBox) findViewById(R.id.checkbox_sns_open_stranger);
		mCheckboxOpenStranger.setOnClickListener(this);
		findViewById(R.id.layout_sns_open_stranger).setOnClickListener(this);
		mCheckboxOpenStranger.setChecked(ConfigStore.isSnsStrShow());

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.layout_sns_open).setOnClickListener(this);
		findViewById(R.id.layout_sns_ignore).setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels any save that is still pending when the screen is destroyed.
		if (mStrangerTask != null)
		{
			mStrangerTask.cancel(true);
			mStrangerTask = null;
		}
	}
}
