/*
 * Lets the user edit an SMS invite for one number, capped at 140 characters, and send it. After
 * sending, an invite statistic with type 1 is submitted. The caller passes OTHER_NUM and a list
 * position. Once the SMS is sent, the activity finishes and posts an InviteSMSEvent carrying that
 * position on the default EventBus.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ShareUtil;
import com.quararex.tt.util.SystemUtils;

import de.greenrobot.event.EventBus;

public class InviteSMSActivity extends BaseTTActivity implements
		View.OnClickListener {

	private EditText mEditTextSMS;
	private String mSelfNum;
	private String mOtherNum;
	private TextView mTextViewName;
	private String TAG = "InviteSMSActivity";
	private int postion;
	private void SendInviteSMS() {

		AppLogger.logAtLevel(TAG, mSelfNum + "|" + mOtherNum, 2);
		AppLogger.logAtLevel(TAG, "Invitation finished", 2);

		// The edited text goes through ShareUtil.buildInviteText before sending, so the SMS may
		// differ from what the box shows.
		SystemUtils.sendSmsInvite(this, mOtherNum, ShareUtil.buildInviteText(mEditTextSMS.getText().toString()));
		SndaTTService.msgCenter.SubmitInviteStatistic(DataUtil.phoneNumberToLong(mSelfNum), DataUtil.phoneNumberToLong(mOtherNum),
				1);
	}

	private void setListener() {
		findViewById(R.id.Btn_Invite_OK).setOnClickListener(this);
		findViewById(R.id.Btn_Invite_Cancel).setOnClickListener(this);
		SystemUtils.limitInputLength(140, mEditTextSMS);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_Invite_OK:
			// Empty text shows a prompt and keeps the screen open.
			if(mEditTextSMS.getText().length()==0){
				Toast.makeText(this, R.string.invite_sms_null_prompt, Toast.LENGTH_SHORT).show();	
			}else{
				AppLogger.logAtLevel(TAG, "start invite ok", 2);
				SendInviteSMS();
				finish();
				// The event is posted only when the SMS was sent.
				EventBus.getDefault().post(new InviteSMSActivity.InviteSMSEvent(InviteSMSActivity.this, postion));
			}
			break;
		case R.id.Btn_Invite_Cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_invite_sms);
		mSelfNum = AppPreferences.getInstance().getOwnNumber(this);
		mOtherNum = getIntent().getExtras().getString("OTHER_NUM");
		// The postion extra is read with getInt, so it defaults to 0 when absent. It is only
		// echoed back in InviteSMSEvent.
		postion = getIntent().getExtras().getInt("postion");
		mEditTextSMS = (EditText) findViewById(R.id.edittext_sms);
		mTextViewName = (TextView) findViewById(R.id.textview_name_num);
		String smsContent = getResources().getString(R.string.invite_sms);
		String displayName = DataCenter.getDisplayNames(this, mOtherNum);
		// A name found for the number is shown as "name number". Otherwise only the number is
		// shown.
		if(displayName != null && displayName.length() > 0) {
			mTextViewName.setText(displayName + " " + mOtherNum);
		} else {
			mTextViewName.setText(mOtherNum);
		}
		mEditTextSMS.setText(smsContent);
		setListener();
	}

	/**
	 * The EventBus payload holding the sender activity and the list position that came with the
	 * launch intent.
	 */
	public static class InviteSMSEvent {
		final InviteSMSActivity activity;
		public  int postion;
		public InviteSMSEvent(InviteSMSActivity activity,int p){
			this.activity=activity;
			this.postion=p;
		}
	
	
	}
}
