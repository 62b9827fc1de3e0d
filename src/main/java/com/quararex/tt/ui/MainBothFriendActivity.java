/*
 * Shows two child activities, the contact list and the friend list, as tabs and uses its own title
 * buttons to switch between them. onCreate builds the layout first and then the tabs, because the
 * tab host lives in that layout and tab switching updates the title buttons. The add and group
 * buttons are forwarded to whichever child is showing, as tracked in m_nCurActivity. A ringtone
 * picked with request code 0 is saved for the group whose id MainContactsActivity.mCurrentId
 * holds.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.quararex.tt.R;
import com.quararex.tt.groupcontact.GroupContactDao;

public class MainBothFriendActivity extends BaseTTActivityGroup {

	/**
	 * These constants are both the selection state and tab indices: SHOW_CONTACT 0 is the first
	 * tab added in initTab and SHOW_TTFRIEND 1 is the second, and setCurActivity passes them
	 * straight to setCurrentTab.
	 */
	public interface eShowActivity {
		int SHOW_CONTACT = 0;
		int SHOW_TTFRIEND = 1;
	}

	private ImageButton mImageButtonAdd;
	private ImageButton mImageButtonGroup;
	private TabHost mTabHost;

	private int m_nCurActivity = eShowActivity.SHOW_CONTACT;
	public Button m_btnContact;
	private Button m_btnTTFriend;

	private void initTab() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		// You must call this before adding any tabs!
		mTabHost.setup(this.getLocalActivityManager());

		mTabHost.addTab(mTabHost
				.newTabSpec("tab_contact")
				.setIndicator(
						getResources().getString(R.string.ttcall_title), null)
				.setContent(new Intent(this, MainContactsActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("tab_ttfriend")
				.setIndicator(
						getResources()
								.getString(R.string.group_contact_title), null)
				.setContent(new Intent(this, MainTTFriendActivity.class)));

		// This relies on initView having run, since setCurActivity returns early while the title
		// buttons are still null.
		setCurActivity(eShowActivity.SHOW_CONTACT);

	}

	private void initView() {

		// requestWindowFeature has to come before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_main_both);

		m_btnContact = (Button) findViewById(R.id.btn_contact);
		m_btnTTFriend = (Button) findViewById(R.id.btn_ttfriend);

		m_btnContact.setOnClickListener(this);
		m_btnTTFriend.setOnClickListener(this);

		mImageButtonAdd = (ImageButton) findViewById(R.id.btn_title_add);
		mImageButtonAdd.setOnClickListener(this);

		mImageButtonGroup = (ImageButton) findViewById(R.id.btn_title_group);
		mImageButtonGroup.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results return before super.onActivityResult, so the superclass only
		// sees OK results that carry data.
		if (resultCode != RESULT_OK || null == data) {
			return;
		}

		switch (requestCode) {
		case 0:
			// ringtone picked for the current group
			Uri pickedUri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// The ringtone picker returns a null URI when Silent is chosen, and in that case
			// nothing is stored.
			if (null != pickedUri) {

				GroupContactDao groupRingtoneUpdater = new GroupContactDao(
						MainBothFriendActivity.this);
				groupRingtoneUpdater.setCustomRingtone(MainContactsActivity.mCurrentId,
						pickedUri);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		Activity child = null;

		int nId = view.getId();

		switch (nId) {

		case R.id.btn_contact:
			setCurActivity(eShowActivity.SHOW_CONTACT);
			break;

		case R.id.btn_ttfriend:
			setCurActivity(eShowActivity.SHOW_TTFRIEND);
			break;

		case R.id.btn_title_add:
			// The child is cast to the type expected for the current tab; if the cast or the call
			// throws, the exception is printed and the click has no effect.
			if (m_nCurActivity == eShowActivity.SHOW_CONTACT) {
				try {
					child = getCurrentActivity();
					( (MainContactsActivity)child ).addButtonClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				try {
					child = getCurrentActivity();
					( (MainTTFriendActivity)child ).addButtonClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.btn_title_group:
			if (m_nCurActivity == eShowActivity.SHOW_CONTACT) {
				try {
					child = getCurrentActivity();
					( (MainContactsActivity)child ).onGroupSwitch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On the friend tab the static flag is set before the switch, so it is already set
				// when the contacts tab is shown.
				MainContactsActivity.isGroupClick = true;
				setCurActivity(eShowActivity.SHOW_CONTACT);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initTab();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so no key is consumed here and the superclass key
		// handling is skipped.
		return false;
	}

	public void setCurActivity(int nTitle) {
		if ( m_btnContact == null || m_btnTTFriend == null)
			return;
		m_nCurActivity = nTitle;

		switch (nTitle) {
		case eShowActivity.SHOW_CONTACT:		

			m_btnContact.setBackgroundResource(R.drawable.btn_title_mid_press);
			m_btnTTFriend.setBackgroundResource(R.drawable.btn_title_right_normal);
			break;
		case eShowActivity.SHOW_TTFRIEND:		

			m_btnContact.setBackgroundResource(R.drawable.tab_maintitle_bg);
			m_btnTTFriend.setBackgroundResource(R.drawable.btn_title_right_press);
			break;
		default:
			break;
		}

		// Any value is stored and passed as the tab index, including one that matches neither
		// case; in that case the button backgrounds stay as they were.
		mTabHost.setCurrentTab(m_nCurActivity);
	}

}
