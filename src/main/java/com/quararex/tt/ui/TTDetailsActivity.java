/*
 * Shows a contact-detail screen for the assistant contact, with two pages in a SlidingLayout: a
 * card page and a call-log page. One toggle button switches between them. The card page shows the
 * call-log count on that button, and the call-log page shows only an icon. The activity listens to
 * ContactDataManager for data changes and forwards them to Handlers, which update the title, the
 * status icon and the count. The page shown is kept across a configuration change through
 * onRetainNonConfigurationInstance and getLastNonConfigurationInstance.
 */
package com.quararex.tt.ui;

import com.quararex.tt.groupcontact.GroupContactState;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;

import java.util.Vector;

public class TTDetailsActivity extends BaseTTActivityGroup implements View.OnClickListener,
		SlidingLayout.OnFocusIndexChangeListener, com.quararex.tt.dataprovider.DataChangeListener {

	private static final String TAG = "TTDetailsActivity";

	private TextView mContact_Name;
	private ImageView mImageview_Status;

	/**
	 * These are the keys under which the two pages are added. Index 0 is the card page and index 1
	 * is the call-log page.
	 */
	private String mTabCard = "tabcard";
	private String mTabCalllog = "tabcalllog"; 
	Button mImagebuttonCardCalllogChange;
	
	SlidingLayout slidingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.quararex.tt.util.Logger.log(TAG, " ContactsDetails onCreate    " + this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.layout_contacts_details);

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tt_call).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_send_sms).setOnClickListener(this);

		mImagebuttonCardCalllogChange = (Button) findViewById(R.id.button_card_calllog_change);
		mImagebuttonCardCalllogChange.setOnClickListener(this);

		// Paired with ContactDataManager.unregister(this) in onDestroy; keep the two calls together.
		com.quararex.tt.dataprovider.ContactDataManager.register(TTDetailsActivity.this);

		mImageview_Status = (ImageView) findViewById(R.id.imageview_status);

		addSlidingLayout();

		// This must run after mImageview_Status is found, because setStatus writes to that view.
		setStatus();

		setTitleName();

		Log.d("Time1", "onResume");

		// This flag is raised on creation and lowered in onPause, and nothing here raises it
		// again.
		GroupContactState.active = true;
	}

	@Override
	protected void onDestroy() {
		com.quararex.tt.util.Logger.log(TAG, " ContactsDetails onDestroy    " + this);
		
		com.quararex.tt.dataprovider.ContactDataManager.unregister(this);

		super.onDestroy();
	}

	private void setStatus() {
		// The status is computed from the shared phone list and also stored in
		// ContactsDetailsCard.status. A value of 1 shows the online icon, 2 shows the offline
		// icon, and any other value hides the icon.
		ContactsDetailsCard.status = com.quararex.tt.dataprovider.ContactDataManager.getStatus(ContactsDetailsCard.mPhoneArrayList);
		switch (ContactsDetailsCard.status) {
		case 1:
			mImageview_Status.setVisibility(View.VISIBLE);
			mImageview_Status.setImageResource(R.drawable.ic_online);
			break;
		case 2:
			mImageview_Status.setVisibility(View.VISIBLE);
			mImageview_Status.setImageResource(R.drawable.ic_offline);
			break;
		default:
			mImageview_Status.setVisibility(View.GONE);
			break;
		}
	}

	final void setTitleName() {
		mContact_Name = (TextView) findViewById(R.id.contact_name);
		// The title is always the fixed assistant name string, even when the contact name is
		// refreshed.
		mContact_Name.setText(R.string.contact_assistant_name);
	}


	/**
	 * The contact ID is preferred when it is not 0. Otherwise the lookup goes by number. When
	 * there is neither, the method returns and leaves the button text unchanged. For example,
	 * three log entries set the button text to "3".
	 */
	final void setCalllogNumber() {
		int contactID = ContactsDetailsCard.contactID;
		String contactNumber = ContactsDetailsCard.contactNumber;

		int iCount = 0;
		Vector ttCallLogList = null;

		// 读取拨号记录
		if (contactID != 0) {
			ttCallLogList = com.quararex.tt.dataprovider.ContactDataManager.getCallLogsByContactId(contactID);
		} else if (contactNumber == null) {
			return;
		} else {
			ttCallLogList = com.quararex.tt.dataprovider.ContactDataManager.getCallLogsByNumber(contactNumber);
		}

		iCount = ttCallLogList.size();
		mImagebuttonCardCalllogChange.setText(String.valueOf(iCount));
	}

	private void addSlidingLayout() {
		slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		slidingLayout.setActivityManager(getLocalActivityManager());

		//设置监听
		slidingLayout.setOnFocusIndexChangeListener(this);

		//添加可滑动的视图
		slidingLayout.addSlidingContent(mTabCard, new Intent(this, TTCardActivity.class));
		slidingLayout.addSlidingContent(mTabCalllog, new Intent(this,ContactsDetailsCalllog.class));

		//设置滑动方向
		slidingLayout.setOrientation(LinearLayout.HORIZONTAL);

		slidingLayout.requestLayout();
		
		getLayoutInflater();
		
		// The Boolean comes from onRetainNonConfigurationInstance: true when the call-log page was
		// showing before the recreate.
		Boolean mbShowCalllogItem = (Boolean) getLastNonConfigurationInstance();
		if (mbShowCalllogItem != null) {
			ContactsDetailsCard.mbShowPersonalCallLog = mbShowCalllogItem.booleanValue();
		}

		// The flag is consumed here, so it selects the call-log page only once. Later creations
		// open on the card page unless it is set again.
		if (ContactsDetailsCard.mbShowPersonalCallLog) {
			ContactsDetailsCard.mbShowPersonalCallLog = false;
			slidingLayout.setCurrentIndex(1);
			mImagebuttonCardCalllogChange.setText("");
			mImagebuttonCardCalllogChange.setBackgroundResource(R.drawable.contact_detail_card);
		} else {
			slidingLayout.setCurrentIndex(0);
			// The count is shown only on the card page. On the call-log page the button text is
			// cleared.
			setCalllogNumber();
			mImagebuttonCardCalllogChange.setBackgroundResource(R.drawable.contact_detail_calllog);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_title_back:
			// Nothing is added here beyond what super.onClick does.
			break;
		case R.id.btn_call: {
			com.quararex.tt.dataprovider.CallUtil.makeSysCall(this, getString(R.string.contact_assistant_number));
			break;
		}
		case R.id.btn_send_sms: {
			com.quararex.tt.util.MessageSender.sendSms(this, getString(R.string.contact_assistant_number));
			break;
		}
		case R.id.btn_tt_call: {
			com.quararex.tt.call.base.CallCenter.sendCallByRecordId(this, -2);
			break;
		}

		case R.id.button_card_calllog_change:
			com.quararex.tt.util.Logger.log(TAG, "on click ttcall item");
			// Flips between the two pages. The button's look is then updated by
			// OnFocusIndexChange.
			if (slidingLayout.mCurrentIndex == 0) {
				slidingLayout.setCurrentIndex(1);
			} else if (slidingLayout.mCurrentIndex == 1) {
				slidingLayout.setCurrentIndex(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存当前是否显示通话记录页
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// A true value is boxed and picked up in addSlidingLayout after the activity is recreated.
		if (slidingLayout.getCurrentIndex() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * FocusIndex改变监听
	 */
	@Override
	public void OnFocusIndexChange(int focusIndex, View focusView) {
		// Page 0 shows the count and a call-log icon. Page 1 clears the text and shows a card
		// icon, so the button always points to the other page.
		if (focusIndex == 0) {
			setCalllogNumber();
			mImagebuttonCardCalllogChange.setBackgroundResource(R.drawable.contact_detail_calllog);
		} else if (focusIndex == 1) {
			mImagebuttonCardCalllogChange.setText("");
			mImagebuttonCardCalllogChange.setBackgroundResource(R.drawable.contact_detail_card);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The refresh runnable runs 300 ms after each resume.
		new Handler().postDelayed(refreshSlidingLayoutRun, 300);

		com.quararex.tt.util.Logger.log(TAG, "onResume");
	}

	@Override
	public void onPause() {

		super.onPause();

		Log.d("Time1", "onPause");

		GroupContactState.active = false;
	}
	
	@Override
	protected void onStart() {
		com.quararex.tt.util.Logger.log(TAG, " ContactsDetails onStart    " + this);
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.quararex.tt.util.Logger.log(TAG, " ContactsDetails onStop    " + this);
	}

	/**
	 * Both Handlers are created as fields when the activity is constructed, so their messages run
	 * on that thread. The data callbacks only post to them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setTitleName();
			setStatus();
		}
	};
	
	private Handler calllogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setCalllogNumber();
		}
	};
	
	private TTDetailsRefreshRunnable refreshSlidingLayoutRun = new TTDetailsRefreshRunnable(this);

	@Override
	public void OnDataChange(int changeEvent, int arg, Object data) {
		com.quararex.tt.util.Logger.log(TAG, "ContactsDetails notify " + changeEvent);
		switch(changeEvent){
		case 2:		
			// The name is reloaded by contact ID before the title and status are redrawn.
			ContactsDetailsCard.contactName = com.quararex.tt.dataprovider.ContactDataManager.getContactName(ContactsDetailsCard.contactID);
			handler.sendEmptyMessage(0);
			break;
		case 5:
			// Case 5 falls through to default, which only breaks, so its only effect is the count
			// refresh.
			calllogHandler.sendEmptyMessage(0);
		default:
			break;
		}
	}
	@Override
	public void notify(int eventType, int eventCode, Object paraObj) {
		com.quararex.tt.util.Logger.log("ContactsDetails", "test notify infomation,paramInt:"+eventType, 2);
		// The status is refreshed directly only for this event type and only when a phone list
		// exists. Every event is still passed on to the base class.
		if (eventType == 1073745925
				&& ContactsDetailsCard.mPhoneArrayList != null) {
			setStatus();
		} 
		super.notify(eventType, eventCode, paraObj);
	}
	
}
