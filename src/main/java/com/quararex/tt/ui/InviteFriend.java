/*
 * Lists the device contacts who are not yet friends, lets the user tick several of them, and sends
 * one edited invite text to all of them by SMS. Once the invite is sent, an invite statistic with
 * type 0 is submitted and the screen closes. Selection state lives in the adapter's selectedItems
 * and selectedNumbers. updateSelectedNumber shows the current count in the title area.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactSelectAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

public class InviteFriend extends BaseRulerActivity implements
		View.OnClickListener {
	private Intent intent;
	private LinearLayout mLayoutInviteMulti;
	private TextView mTextInviteCount;
	private EditText mInviteContentText;
	ContactSelectAdapter  mInviteFriendAdapter;

	/**
	 * Keeps a contact only if it is not a custom user, its id is not -1, and
	 * DataCenter.getCountByNumbers returns 0 for its phones. The vector from getAllContacts is
	 * then emptied, and the filtered list is passed to updateContacts and returned. A null source
	 * gives an empty list.
	 */
	private Vector getNotFriendList() {
		Vector localObject = DataCenter.getAllContacts();
		Vector arrayList = new Vector();
		int i;
		if (localObject != null)
			i = localObject.size();
		else
			i = 0;
		for (int j = 0; j < i; j++) {
			ContactInfo3 contactinfo = (ContactInfo3) localObject.get(j);
			if (!CustomUserList.isCustomUserById(contactinfo.contactId)
					&& contactinfo.contactId != -1
					&& DataCenter.getCountByNumbers(contactinfo.phones) == 0) {
				arrayList.add(contactinfo);
			}
		}
		if (localObject != null) {
			localObject.clear();
		}
		DataCenter.updateContacts(arrayList);
		return arrayList;
	}

	protected void initAdapter() {
		mContactPhotoLoader = new ContactPhotoLoader(this,
				R.drawable.default_contact_icon);
		mInviteFriendAdapter = new ContactSelectAdapter(mContactPhotoLoader,this,
				getNotFriendList(), false);
		// Starts each opening with empty selection sets and a count of 0.
		mInviteFriendAdapter.selectedItems=new HashSet();
		mInviteFriendAdapter.selectedNumbers=new ArrayList();
		mInviteFriendAdapter.setSelectedCount(0);
		mListView.setAdapter(mInviteFriendAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new InviteFriendItemClickListener(this));
	}

	@Override
	protected void initView() {
		setContentView(R.layout.layout_invite_friend);
		mListView = (ListView) findViewById(R.id.list_contact);
		mLayoutInviteMulti = (LinearLayout) findViewById(R.id.layout_invite_multi);
		mLayoutInviteMulti.setOnClickListener(this);
		mTextInviteCount = (TextView) findViewById(R.id.text_invite_count);
		mInviteContentText = (EditText) findViewById(R.id.edit_text);

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		// super.initView runs last, after the layout and mListView are set.
		super.initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_invite_multi:
			// No selection shows a toast. Up to 100 numbers are sent. A selection larger than 100
			// matches neither branch, so nothing is sent and the screen stays open.
			if (mInviteFriendAdapter.selectedNumbers == null
					|| mInviteFriendAdapter.selectedNumbers.size() == 0) {
				Toast.makeText(this, R.string.invite_sms_no_friend_select, Toast.LENGTH_SHORT)
						.show();
			} else if (mInviteFriendAdapter.selectedNumbers.size() <= 100) {
				
				// sendInviteSmsToAll returns a string of the numbers, and that string is passed to
				// the statistic together with the own number.
				String numlist = SystemUtils.sendInviteSmsToAll(this,mInviteFriendAdapter.selectedNumbers,mInviteContentText.getText().toString());
				SndaTTService.msgCenter
				.SubmitInviteStatistic(AppPreferences.getInstance()
						.getOwnNumber(this), numlist,
						0);
				Toast.makeText(this, R.string.invite_sms_toast_send,
						Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The photo loader is stopped on destroy and resumed in onResume. The null check covers
		// calls that come before initAdapter has created it.
		if (mContactPhotoLoader != null)
			mContactPhotoLoader.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mContactPhotoLoader != null)
			mContactPhotoLoader.resume();

	}
	
	
	public void updateSelectedNumber(int size) {
		// For example, a size of 3 shows "(3)".
		mTextInviteCount.setText("(" + size + ")");
	}
}
