/*
 * Base activity for contact detail screens. It holds state shared through static fields
 * (contactID, mPhoneArrayList) and the bottom action bar. Subclasses call attachViewItem after
 * setting a layout; it binds the buttons and sets which ones are visible. onClick sends the
 * TT-call, call, SMS and VoIP buttons to CallDialogs, CallCenter or EventBus, and does nothing
 * when there are no numbers.
 */
package com.quararex.tt.ui;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.model.ItemListHolder;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;

public class ContactsDetailsBase extends BaseTTActivity {
	public static boolean gIsCardRun = false;
	private static final String TAG = "ContactsDetailsBase";
	public static int contactID = 0;
	public static ArrayList mPhoneArrayList;

	protected Button mBtnSms;
	protected Button mBtnVoip;
	protected Button mBtnTTCall;

	/**
	 * The TT-call button shows only when DataCenter counts at least one matching number, and the
	 * VoIP button only when VoIP is open. Hidden buttons also lose their listener. The padding
	 * goes on the SMS button when TT call is hidden, and on the TT-call button otherwise.
	 */
	private void updateBottomLayout() {

		int count = DataCenter.getCountByNumbers(mPhoneArrayList);

		int padding = getResources().getDimensionPixelSize(
				R.dimen.calllog_tool_padding);

		if (count == 0) {
			mBtnTTCall.setVisibility(View.GONE);
			mBtnTTCall.setOnClickListener(null);

			if (VoipApi.isVoipOpen()) {
				mBtnVoip.setVisibility(View.VISIBLE);
				mBtnVoip.setOnClickListener(this);
				mBtnSms.setPadding(padding, padding, padding, padding);
			} else {
				mBtnVoip.setVisibility(View.GONE);
				mBtnVoip.setOnClickListener(null);
				mBtnSms.setPadding(padding, padding, padding, padding);
			}
		} else {
			mBtnTTCall.setVisibility(View.VISIBLE);
			mBtnTTCall.setOnClickListener(this);

			if (VoipApi.isVoipOpen()) {
				mBtnVoip.setVisibility(View.VISIBLE);
				mBtnVoip.setOnClickListener(this);
				mBtnTTCall.setPadding(padding, padding, padding, padding);
			} else {
				mBtnVoip.setVisibility(View.GONE);
				mBtnVoip.setOnClickListener(null);
				mBtnTTCall.setPadding(padding, padding, padding, padding);
			}
		}
	}

	/**
	 * Needs the layout to be set already. The listeners are this activity, so clicks reach
	 * onClick.
	 */
	protected void attachViewItem() {
		mBtnTTCall = (Button) findViewById(R.id.btn_tt_call);
		mBtnVoip = (Button) findViewById(R.id.btn_voip);
		mBtnSms = (Button) findViewById(R.id.btn_send_sms);
		mBtnSms.setOnClickListener(this);
		(findViewById(R.id.btn_call)).setOnClickListener(this);

		updateBottomLayout();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This guard runs after super.onClick, so every branch below has at least one number, and
		// get(0) has an element to read.
		if (mPhoneArrayList == null || mPhoneArrayList.size() == 0) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_tt_call:
			int count = DataCenter.getCountByNumbers(mPhoneArrayList);
			// Dials the contact, passing the match count, then records the first number as pending
			// in CallCenter.
			CallDialogs.dialContact(this,
					DataCenter.getContactByContactId(ContactsDetailsBase.contactID), count);
			CallCenter.setPendingNumber(((NamedEntry) mPhoneArrayList.get(0)).label);	
			break;
		case R.id.btn_call:
			// The call and SMS buttons use the same number list, passing mode 1 and mode 2
			// respectively.
			CallDialogs.dialFromList(this, mPhoneArrayList, 1);
			break;
		case R.id.btn_send_sms:
			CallDialogs.dialFromList(this, mPhoneArrayList, 2);
			break;
		case R.id.btn_voip:
			// If group sync is active, posts the number list with code 5, records the first
			// number, and closes the screen. Otherwise it asks the user to bind a phone.
			if (MessageInterface.isGroupSyncActive()) {
				EventBus.getDefault().post(new ItemListHolder(mPhoneArrayList, 5));
				CallCenter.setPendingNumber(((NamedEntry) mPhoneArrayList.get(0)).label);
				finish();
			} else {
				CallDialogs.showBindPhoneDialog(this);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
