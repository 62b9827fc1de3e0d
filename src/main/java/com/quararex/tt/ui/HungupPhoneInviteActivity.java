/*
 * Shows a confirmation dialog after a call ends, asking whether to send an SMS invite to the other
 * party, whose number comes in the OTHER_NUM extra. OK sends the invite and submits an invite
 * statistic with type 2 before finishing. Cancel just finishes. The checkbox controls whether this
 * dialog appears again.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ShareUtil;
import com.quararex.tt.util.SystemUtils;

public class HungupPhoneInviteActivity extends BaseTTActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private String TAG = "InviteSMSActivity";
	
	private String smsContent = "";
	private TextView mTextSMS;
	private CheckBox mCheckBox_ShowDialog;
	private String mSelfNum;
	private String mOtherNum;
	
	/**
	 * The invite text is the invite_sms string passed through ShareUtil.buildInviteText. Both
	 * numbers are converted to long for the statistic call.
	 */
	private void SendInviteSMS()
	{
		AppLogger.logAtLevel(TAG, mSelfNum + "|" + mOtherNum, 2);
		AppLogger.logAtLevel(TAG, "Invitation finished", 2);

		SystemUtils.sendSmsInvite(this, mOtherNum, ShareUtil.buildInviteText(getResources().getString(R.string.invite_sms)));
		SndaTTService.msgCenter.SubmitInviteStatistic(DataUtil.phoneNumberToLong(mSelfNum), DataUtil.phoneNumberToLong(mOtherNum),
				2);
	}

	private void setListener()
	{
		findViewById(R.id.Btn_addGroup_OK).setOnClickListener(this);
		findViewById(R.id.Btn_addGroup_Cancel).setOnClickListener(this);

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.checkbox_show_ever:
				// The flag is inverted: ticking the checkbox stores false, so the dialog is not
				// shown again.
				AppPreferences.getInstance().setInviteDialogShow(!isChecked);
				break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_addGroup_OK:
			SendInviteSMS();
			finish();
			break;
		case R.id.Btn_addGroup_Cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_invite_control_dialog);
		mSelfNum = AppPreferences.getInstance().getOwnNumber(this);
		// The activity must be started with extras, because getExtras() returns null when there
		// are none.
		mOtherNum = getIntent().getExtras().getString("OTHER_NUM");
		mTextSMS = (TextView) findViewById(R.id.text_invite_sms);
		mCheckBox_ShowDialog = (CheckBox) findViewById(R.id.checkbox_show_ever);
		mCheckBox_ShowDialog.setOnCheckedChangeListener(this);
		String displayName = DataCenter.getNameOfTelephone(mOtherNum);
		// A name that is null, empty or the literal text "null" falls back to the bare number.
		// Otherwise the text reads, for example, "Ann(5551234)".
		if (displayName != null && !displayName.equals("") && !displayName.equals("null"))
		{
			displayName = displayName + "("+ mOtherNum + ")";
			smsContent = getResources().getString(R.string.invite_hangup_dialog_text, displayName);
		}
		else
			smsContent = getResources().getString(R.string.invite_hangup_dialog_text, mOtherNum);

		mTextSMS.setText(smsContent);
		setListener();
	}

}
