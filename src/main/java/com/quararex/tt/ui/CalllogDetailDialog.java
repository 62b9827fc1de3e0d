/*
 * Shows one contact's or one bare number's call-log entries in a dialog-styled activity, with
 * buttons to close it, add or view the contact, and act on single entries. onCreate sets the
 * layout, registers with DataCenter as an observer, and then builds the views. initViews hides the
 * bottom bar for custom users and hands it to the base class for everyone else. It then fills the
 * title and loads the logs. Which contact is shown comes from shared static fields (contactID,
 * contactName, contactNumber, contactCity), which are read while onCreate runs. A type 5 data
 * change posts an empty message to a handler, and onDestroy unregisters the observer and releases
 * the adapter.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.CallDetailAdapter;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.Vector;

// 通话记录明细Activity
public class CalllogDetailDialog extends ContactsDetailsBase implements
		DataChangeListener {
	private static final String TAG = "ContactsDetailsCalllog";

	private TextView tv_name;
	private View layoutView;

	public static String contactCity;
	public static String contactName;
	public static String contactNumber;

	/**
	 * Starts as an empty Vector handed to the adapter, is replaced by the DataCenter query result,
	 * and is cleared and nulled in onDestroy.
	 */
	Vector mCallDetailItemList;

	CallDetailAdapter mDetailSelectAdapter;
	ListView mCallDetailListview = null;
	// 存储当前选中的通话记录
	ContactDetail selectCalllogItem = null;

	private final View.OnCreateContextMenuListener mContextMenuListener = new CalllogDetailContextMenuListener(
			this);

	private Handler calllogUpdateHandler;

	private TextView tv_callog_num;
	private TextView tv_calllog_location;

	public CalllogDetailDialog() {
		super();
		// Built in the constructor, so it already exists when onCreate registers the observer and
		// OnDataChange can start posting to it.
		calllogUpdateHandler = new CalllogDetailRefreshHandler(this);
	}

	/**
	 * Gathers the labels from the shared mPhoneArrayList. If there are two or more, the user picks
	 * one from a dialog with nothing preselected. If there is exactly one, it is copied straight
	 * to the clipboard. A null or empty list does nothing; for example, three entries give a
	 * three-item choice list.
	 */
	public static void copyNumber(Context context) {
		int count = mPhoneArrayList != null ? mPhoneArrayList.size() : 0;
		if (count > 0) {
			CharSequence[] numbers = new CharSequence[count];
			for (int i = 0; i < count; i++) {
				numbers[i] = ((NamedEntry) mPhoneArrayList.get(i)).label;
			}

			if (count > 1) {
				new TTAlertDialog.Builder(context)
						.setTitle(R.string.contact_select_number)
						.setSingleChoiceItems(numbers, -1,
								new ClipboardCopyClickListener(context, numbers))
						.show();
			} else {
				SystemUtils.copyToClipboard(context,
						numbers[0].toString());
			}
		}
	}

	private void initViews() {
		mCallDetailListview = (ListView) findViewById(R.id.list_calldetail);
		layoutView = findViewById(R.id.calllog_layout);
		mCallDetailItemList = new Vector();
		mDetailSelectAdapter = new CallDetailAdapter(this, mCallDetailItemList,
				-1);
		tv_name = (TextView) findViewById(R.id.textview_calllog_name);

		findViewById(R.id.bt_contact_add).setOnClickListener(this);
		findViewById(R.id.imagebtn_close).setOnClickListener(this);

		tv_callog_num = (TextView) findViewById(R.id.textview_calllog_num);
		tv_calllog_location = (TextView) findViewById(R.id.textview_calllog_location);

		// Custom users get top padding instead of the bottom tab. attachViewItem is not called for
		// them, so the base class's buttons stay unbound.
		if (CustomUserList.isCustomUserById(contactID)) {
			// 自定义用户的情况
			int frndInfoTopPadding = getResources().getDimensionPixelSize(
					R.dimen.calllog_detail_toppadding);
			mCallDetailListview.setPadding(0, frndInfoTopPadding, 0, 0);
			findViewById(R.id.g_bottom_tab).setVisibility(View.GONE);
		} else {
			// 普通用户的情况
			super.attachViewItem();
		}
		mCallDetailListview.setAdapter(mDetailSelectAdapter);
		mCallDetailListview
				.setOnItemClickListener(new CalllogDetailItemClickListener(this));
		mCallDetailListview.setOnCreateContextMenuListener(mContextMenuListener);

		setTitleName();
		setCallDetailAdapter();
	}

	/**
	 * A non-zero contactID takes precedence over the number. If neither is available, it returns
	 * early and the adapter keeps the empty Vector from initViews.
	 */
	private void setCallDetailAdapter() {
		if (contactID != 0) {
			this.mCallDetailItemList = DataCenter
					.getCallLogsByContactId(contactID);
		} else if (null != contactNumber) {
			this.mCallDetailItemList = DataCenter
					.getCallLogsByTelephone(contactNumber);
		} else {
			return;
		}
		mDetailSelectAdapter.setItems(mCallDetailItemList);
		mDetailSelectAdapter.notifyDataSetChanged();
		mCallDetailListview.setSelection(0);
	}

	/**
	 * A saved contact shows its name and number, and the button reads view-contact. An unsaved
	 * number becomes the title, the separate number line is hidden, and the button reads add.
	 * INVISIBLE keeps the location row's space when there is no city.
	 */
	private void setTitleName() {
		if (contactID != 0) {
			tv_name.setText(contactName);
			TextView bt_add_contact = (TextView) findViewById(R.id.bt_contact_add);
			bt_add_contact.setText(getString(R.string.menu_view_contact));
			tv_callog_num.setText(contactNumber);
		} else {
			tv_name.setText(contactNumber);
			tv_callog_num.setVisibility(View.GONE);
			TextView bt_add_contact = (TextView) findViewById(R.id.bt_contact_add);
			bt_add_contact.setText(getString(R.string.calllog_add));
		}

		if (CalllogDetailDialog.contactCity != null) {
			tv_calllog_location.setVisibility(View.VISIBLE);
			tv_calllog_location.setText(CalllogDetailDialog.contactCity);
		} else {
			tv_calllog_location.setVisibility(View.INVISIBLE);
			tv_calllog_location.setText("");
		}
	}

	@Override
	public void OnDataChange(int type, int dataid, Object obj) {
		switch (type) {
		// Only notification type 5 matters here. Message 0 is handed to the handler so that the
		// work runs on the handler's looper rather than the notifying thread.
		case 5:
			calllogUpdateHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}

	}

	@Override
	// 返回键退出dialog所调用的方法
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn_close:
			this.finish();
			break;
		case R.id.bt_contact_add:
			// A contactID of 0 means the number is not a saved contact, so the button inserts a
			// new contact with it. Otherwise it opens the existing contact.
			if (contactID == 0) {
				ContactUtil.insertContactWithPhone(this, contactNumber);
			} else {
				ContactUtil.viewContact(this, contactID);
			}
			break;
		default:
			// Other ids, such as the call and SMS buttons, go to the base class.
			super.onClick(v);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 6: // 删除
			// When this is the only entry in the list, all logs for the contact or number are
			// deleted first. If there is neither an id nor a number, the break leaves the switch
			// and returns true without deleting the selected entry.
			if (mCallDetailItemList != null
					&& mCallDetailItemList.size() == 1) {
				if (contactID != 0) {
					DataCenter.deleteCallLogsByContactId(contactID); // 删除对应的所有日志
				} else if (null != contactNumber) {
					DataCenter.deleteCallLogByNumber(1, contactNumber);
				} else {
					break;
				}
			}
			// Then the selected entry is deleted by its syncStatus and groupId, and control falls
			// into default, which returns the base class's result.
			if (this.selectCalllogItem != null) {
				DataCenter.deleteCallLog(selectCalllogItem.syncStatus,
						selectCalllogItem.groupId);
			}
			// falls through to the default handling
		default:
			return super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.debug(TAG, " ContactsDetailsCalllog onCreate    " + this);
		// The layout must be set before initViews, because findViewById needs it.
		setContentView(R.layout.dialog_calllog_card);
		DataCenter.registerObserver(this);
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 3:
			dialog = new TTAlertDialog.Builder(this)
					.setTitle(R.string.delete_confirm_title)
					.setMessage(R.string.delete_calllog_prompt)
					.setPositiveButton(R.string.alert_dialog_ok,
							new CalllogDetailDeleteClickListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new CalllogDetailEmptyClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops DataCenter from calling OnDataChange on a destroyed activity.
		DataCenter.unregisterObserver(this);
		if (mCallDetailItemList != null) {
			mCallDetailItemList.clear();
			mCallDetailItemList = null;
		}
		if (mDetailSelectAdapter != null) {
			mDetailSelectAdapter.release();
			mDetailSelectAdapter = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isbreak = false;
		// On release, finishes if the touch lies above or below layoutView's on-screen span; only
		// the vertical axis is checked. For example, with the top at 400 and height 600, a touch
		// at y 300 or 1100 closes the screen, while y 700 goes to super.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final int[] location = new int[2];
			layoutView.getLocationOnScreen(location);
			if (event.getRawY() < location[1]
					|| event.getRawY() > location[1]
							+ layoutView.getMeasuredHeight()) {

				finish();
				isbreak = true;
			}
		}

		if (!isbreak) {
			isbreak = super.onTouchEvent(event);
		}
		return isbreak;
	}

}
