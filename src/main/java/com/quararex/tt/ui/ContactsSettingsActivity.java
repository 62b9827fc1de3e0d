/*
 * Lets the user choose which contact sources (phone, SIM) the app uses and turn on
 * frequent-contact invites, and starts SIM contact import and export on background threads.
 * Progress arrives through OnDataChange as notify IDs. Each ID is turned into a Message and sent
 * to mHandler, while the progress totals are cached in static fields. Static running flags outlive
 * any single activity instance. Because of them, tapping a row or resuming with the isResume extra
 * reopens the progress dialog for a job that is still running instead of starting a second one.
 * The settings are persisted through AppSettings and ContactDataManager in onDestroy.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.contacts.ExportContactsThread;
import com.quararex.tt.contacts.ImportContactsThread;
import com.quararex.tt.dataprovider.ContactCount;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

public class ContactsSettingsActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener {

	private static final String TAG = "ContactsSettingsActivity";
	/**
	 * Static, so a job started from one instance of this screen is still seen as running by a
	 * later instance. Each flag is set true before its thread starts and set false only by the
	 * matching finish notification (28 or 56).
	 */
	public static boolean mImportIsRunning = false;
	public static boolean mExportIsRunning = false;
	private CheckBox cbPhone;
	private CheckBox cbSIM;
	private CheckBox cbInvite;
	private TextView mTextPhone;
	private TextView mTextSIM;
	ProgressDialog mProgressDialog;
	ProgressDialog mProgressDialogExport;
	/**
	 * Totals reported by the import (25) and export (53) start notifications. A dialog reopened
	 * later uses them as its maximum.
	 */
	private static int mSimContactsCount = 0;
	private static int mPhoneContactsCount = 0;

	/**
	 * Takes the Messages built in OnDataChange.
	 */
	private Handler mHandler = new ContactsSettingsHandler(this);

	public static boolean getExportIsRunning() {
		return mExportIsRunning;
	}

	public static boolean getImportRunning() {
		return mImportIsRunning;
	}

	private void initDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle(R.string.setting_import_sim_waiting);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
		}
		if (mProgressDialogExport == null) {
			mProgressDialogExport = new ProgressDialog(this);
			mProgressDialogExport.setTitle(R.string.setting_export_sim_waiting);
			mProgressDialogExport.setIndeterminate(false);
			mProgressDialogExport.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogExport.setCancelable(false);
		}
	}

	public static void setExportRunning(boolean isRun) {
		mExportIsRunning = isRun;
	}

	private void setFrequentInvite() {
		// The XOR is true only when the stored value and the checkbox differ. The setting is
		// written and change 35 is broadcast only when the user actually changed it.
		if (AppSettings.getInstance().isFrequentInvite(this) ^ cbInvite.isChecked()) {
			AppSettings.getInstance().setFrequentInvite(this, cbInvite.isChecked());
			ContactDataManager.notifyChange(35, 0, null);
		}
	}

	public static void setImportRunning(boolean isRun) {
		mImportIsRunning = isRun;
	}

	final void showToast(int resId) {
		Toast.makeText(ContactsSettingsActivity.this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * A SIM counts as present only in SIM_STATE_READY. Absent, locked or unknown states all fail
	 * this check.
	 */
	private boolean simIsExist() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	@Override
	public void OnDataChange(int notifyID, int param, Object data) {
		Logger.d(TAG, "notify " + notifyID);
		Message message = new Message();
		// 25-28: SIM import progress, 53-56: export progress
		switch (notifyID) {
		case 26:
			message.what = 0;
			mHandler.sendMessage(message);
			break;
		case 28:
			message.what = 3;
			setImportRunning(false);
			mHandler.sendMessage(message);
			break;
		// For example, param 120 caches mSimContactsCount = 120, so a later reopen calls
		// setMax(120).
		case 25:
			message.what = 1;
			message.arg1 = param;
			mSimContactsCount = param;
			mHandler.sendMessage(message);
			break;
		case 27:
			message.what = 2;
			message.arg1 = param;
			mHandler.sendMessage(message);
			break;

		case 54:
			message.what = 4;
			mHandler.sendMessage(message);
			break;
		case 53:
			message.what = 5;
			message.arg1 = param;
			mPhoneContactsCount = param;
			mHandler.sendMessage(message);
			break;
		case 55:
			message.what = 6;
			message.arg1 = param;
			mHandler.sendMessage(message);
			break;
		case 56:
			message.what = 7;
			setExportRunning(false);
			mHandler.sendMessage(message);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A tap on the row does not reach the checkbox, so its state is flipped by hand before
		// saving. The toast warns when neither source is left selected.
		case R.id.layout_settings_sim_contacts:
			Logger.d(TAG, "checkbox_sim_contacts");
			if (cbSIM != null) {
				if (cbSIM.isChecked()) {
					cbSIM.setChecked(false);
				} else {
					cbSIM.setChecked(true);
				}
				AppSettings.getInstance().setSimContacts(this, cbSIM.isChecked());
				if (cbPhone != null) {
					if (!cbSIM.isChecked() && !cbPhone.isChecked()) {
						Toast.makeText(this, getResources().getString(R.string.setting_contacts_notype),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		// A tap on the checkbox itself has already toggled it, so only its new state is saved.
		case R.id.checkbox_sim_contacts:
			if (cbSIM != null) {
				AppSettings.getInstance().setSimContacts(this, cbSIM.isChecked());
				if (cbPhone != null) {
					if (!cbSIM.isChecked() && !cbPhone.isChecked()) {
						Toast.makeText(this, getResources().getString(R.string.setting_contacts_notype),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.layout_settings_phone_contacts:
			Logger.d(TAG, "checkbox_phone_contacts");
			if (cbPhone != null) {
				if (cbPhone.isChecked()) {
					cbPhone.setChecked(false);
				} else {
					cbPhone.setChecked(true);
				}
				AppSettings.getInstance().setPhoneContacts(this, cbPhone.isChecked());
				if (cbSIM != null) {
					if (!cbPhone.isChecked() && !cbSIM.isChecked()) {
						Toast.makeText(this, getResources().getString(R.string.setting_contacts_notype),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.checkbox_phone_contacts:
			if (cbPhone != null) {
				AppSettings.getInstance().setPhoneContacts(this, cbPhone.isChecked());
				if (cbSIM != null) {
					if (!cbPhone.isChecked() && !cbSIM.isChecked()) {
						Toast.makeText(this, getResources().getString(R.string.setting_contacts_notype),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.layout_import_sim_contacts:
			if (!simIsExist()) {
				showToast(R.string.dialog_title_sim);
				break;
			}
			// The flag is set before the thread starts, so a second tap lands in the else branch
			// rather than starting another import.
			if (getImportRunning() == false) {
				setImportRunning(true);
				ImportContactsThread importThread = new ImportContactsThread(this);
				importThread.start();
			} else {
				if (mProgressDialog != null) {
					// A count of 0 means the start notification has not arrived yet. Opening a
					// dialog with no maximum is skipped by returning.
					if (mSimContactsCount <= 0) {
						return;
					}
					mProgressDialog.show();
					mProgressDialog.setMax(mSimContactsCount);
				}
			}
			break;
		case R.id.layout_export_sim_contacts:
			if (!simIsExist()) {
				showToast(R.string.dialog_title_sim);
				break;
			}
			if (getExportIsRunning() == false) {
				setExportRunning(true);
				ExportContactsThread exportThread;
				exportThread = new ExportContactsThread(this);
				exportThread.start();

			} else {
				if (mProgressDialogExport != null) {
					if (mPhoneContactsCount <= 0) {
						return;
					}
					mProgressDialogExport.show();
					mProgressDialogExport.setMax(mPhoneContactsCount);
				}
			}

			break;
		case R.id.layout_contact_invite:
			// The invite checkbox has no click listener of its own. A row tap just clicks it, and
			// its value is saved only in onDestroy through setFrequentInvite.
			View view = findViewById(R.id.checkbox_contact_invite);
			view.performClick();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_contacts);
		setListener();
		initDialog();
		// From here on, OnDataChange receives notifications until onDestroy removes this listener.
		ContactDataManager.addListener(this);
	}

	@Override
	protected void onDestroy() {
		// The dialogs are dismissed and nulled so no window stays attached to a destroyed
		// activity. The flags and cached counts are left as they are, so a running job can still
		// be shown later.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mProgressDialogExport != null) {
			mProgressDialogExport.dismiss();
			mProgressDialogExport = null;
		}
		// Saving runs before the listener is removed, so the change broadcast by setFrequentInvite
		// is still delivered to this activity.
		setFrequentInvite();
		ContactDataManager.save();
		ContactDataManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the isResume extra, the progress dialog of each import or export still running is
		// shown again using the cached totals.
		if (getIntent().getBooleanExtra("isResume", false)) {
			if (getImportRunning() == true) {
				if (mProgressDialog != null) {
					mProgressDialog.show();
					mProgressDialog.setMax(mSimContactsCount);
				}
			}
			if (getExportIsRunning() == true) {
				if (mProgressDialogExport != null) {
					mProgressDialogExport.show();
					mProgressDialogExport.setMax(mPhoneContactsCount);
				}
			}
		}
		// Runs on every resume, so the counts reflect an import or export that finished while the
		// screen was hidden.
		setCountText();
	}

	public void setCountText() {
		ContactCount count = ContactDataManager.getCount();
		mTextPhone.setText(getString(R.string.setting_contacts_number, count.phoneCount));
		mTextSIM.setText(getString(R.string.setting_contacts_number, count.simCount));
	}

	public void setListener() {
		cbPhone = (CheckBox) findViewById(R.id.checkbox_phone_contacts);
		cbPhone.setOnClickListener(this);
		cbPhone.setChecked(AppSettings.getInstance().isPhoneContacts(this));

		cbSIM = (CheckBox) findViewById(R.id.checkbox_sim_contacts);
		cbSIM.setOnClickListener(this);
		cbSIM.setChecked(AppSettings.getInstance().isSimContacts(this));

		// Unlike the phone and SIM boxes, no listener is attached here. Clicks arrive through the
		// row handler.
		cbInvite = (CheckBox) findViewById(R.id.checkbox_contact_invite);
		cbInvite.setChecked(AppSettings.getInstance().isFrequentInvite(this));

		RelativeLayout layout_contact_option = (RelativeLayout) findViewById(R.id.layout_contact_invite);
		layout_contact_option.setOnClickListener(this);

		RelativeLayout layout_sim_contacts = (RelativeLayout) findViewById(R.id.layout_settings_sim_contacts);
		RelativeLayout layout_phone_contacts = (RelativeLayout) findViewById(R.id.layout_settings_phone_contacts);
		RelativeLayout layout_import_sim = (RelativeLayout) findViewById(R.id.layout_import_sim_contacts);
		RelativeLayout layout_export_sim = (RelativeLayout) findViewById(R.id.layout_export_sim_contacts);

		layout_sim_contacts.setOnClickListener(this);
		layout_phone_contacts.setOnClickListener(this);
		layout_import_sim.setOnClickListener(this);
		layout_export_sim.setOnClickListener(this);
		mTextPhone = (TextView) findViewById(R.id.count_phone_contact);
		mTextSIM = (TextView) findViewById(R.id.count_sim_contact);

		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}

}
