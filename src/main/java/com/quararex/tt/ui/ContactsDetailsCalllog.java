/*
 * Shows the call history of the contact held in ContactsDetailsCard's static contactID or
 * contactNumber, and keeps it current. onCreate builds the list and registers with
 * ContactDataManager. A data-change callback of type 5 posts message 0 to a handler, which reloads
 * the list through setCallDetailAdapter on the thread that created the activity. The options menu
 * can copy the number or open dialog 3, which clears the whole log, and the long-press menu
 * deletes single entries. onDestroy unregisters, drops pending messages and releases the adapter,
 * so no reload runs afterwards.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.CallDetailAdapter;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.CallLogItem;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.util.Logger;

import java.util.Vector;

public class ContactsDetailsCalllog extends ContactsDetailsBase implements DataChangeListener {
	private final static String TAG = "ContactsDetailsCalllog";

	ListView mCallDetailListview = null;
	CallDetailAdapter mDetailSelectAdapter; //通讯录电话呼叫列表
	/**
	 * Each reload replaces this with the Vector the data manager returns rather than refilling it,
	 * so it may be null after a query.
	 */
	Vector mCallDetailItemList;
	/**
	 * Entry removed by context item 6, but only when it is not null.
	 */
	CallLogItem selectCalllogItem = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 3:
			// The positive button deletes by contactID when it is non-zero, otherwise by
			// contactNumber; if neither is set it does nothing. Cancel only closes the dialog.
			dialog = new TTAlertDialog.Builder(this).setTitle(R.string.delete_confirm_title) // 询问确认清除通话记录对话框
			.setMessage(R.string.delete_calllog_prompt).setPositiveButton(R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
                            if (ContactsDetailsCard.contactID != 0) {
                                ContactDataManager.deleteCallLogsByContactId(ContactsDetailsCard.contactID);
                            } else if (ContactsDetailsCard.contactNumber != null) {
                                ContactDataManager.deleteCallLogsByNumber(1, ContactsDetailsCard.contactNumber);
                            }
						}
					}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Callbacks only post message 0 here, so the reload runs on the thread that created the
	 * activity, whatever thread the callback came from.
	 */
	private Handler calllogUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			setCallDetailAdapter();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG, " ContactsDetailsCalllog onCreate    " + this);
		
		setContentView(R.layout.layout_contacts_details_calllog);

		ContactDataManager.addListener(this);
		mCallDetailListview = (ListView) findViewById(R.id.list_calldetail);
		mCallDetailItemList = new Vector();
		mDetailSelectAdapter = new CallDetailAdapter(this, mCallDetailItemList, -1);
		// Custom users get no tab header, and the list is padded down instead. For others the tab
		// row becomes a list header so it scrolls with the entries; it is added before setAdapter,
		// as older ListView versions require.
		if (CustomUserList.isCustomUserById(ContactsDetailsCard.contactID)) {
			int topPadding = this.getResources().getDimensionPixelSize(R.dimen.calllog_detail_toppadding);
			mCallDetailListview.setPadding(0, topPadding, 0, 0);
		} else { // 选中tab和清除通话记录融入到list中
			LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_tab_contact_details, null);
			mCallDetailListview.addHeaderView(tabLayout);
			super.attachViewItem();

		}
		mCallDetailListview.setAdapter(mDetailSelectAdapter);
		mCallDetailListview.setOnItemClickListener(new CallLogItemClickListener(this));
		mCallDetailListview.setOnCreateContextMenuListener(mContextMenuListener); //设置上下文菜单响应回调，即长按菜单处理
		// Initial load; later loads come only through the handler.
		setCallDetailAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactDataManager.removeListener(this);
		// Removes queued reloads so none reaches the released adapter or the null list after
		// destruction.
		calllogUpdateHandler.removeMessages(0);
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
	public void OnDataChange(int dataType, int eventType, Object param) {
		// Only data type 5 triggers a reload; the event type and param are ignored.
		switch (dataType) {
		//通话记录的变化
		case 5:
			calllogUpdateHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Queries by contactID first, then by contactNumber. With neither set it returns before
	 * touching the prompt or the adapter, so the previous rows stay. A null or empty result shows
	 * the empty-text view and is still handed to the adapter. setSelection(0) scrolls back to the
	 * top row, which is the tab header when one was added.
	 */
	private void setCallDetailAdapter() {
		if (ContactsDetailsCard.contactID != 0) {
			mCallDetailItemList = ContactDataManager.getCallLogsByContactId(ContactsDetailsCard.contactID);
		} else if (ContactsDetailsCard.contactNumber != null) {
			mCallDetailItemList = ContactDataManager.getCallLogsByNumber(ContactsDetailsCard.contactNumber);
		} else {
			return;
		}
			
		if (mCallDetailItemList == null || mCallDetailItemList.size() == 0) {
			findViewById(R.id.TextView_nullprompt).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.TextView_nullprompt).setVisibility(View.GONE);
		}
		mDetailSelectAdapter.setItems(mCallDetailItemList);
		mDetailSelectAdapter.notifyDataSetChanged();
		mCallDetailListview.setSelection(0);
	}

	private final View.OnCreateContextMenuListener mContextMenuListener = new ContactCalllogContextMenuListener(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.contact_calllog, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_calllog_copy_number:
			ContactsDetailsCard.copyNumber(ContactsDetailsCalllog.this);
			break;

		case R.id.menu_calllog_clear_mutual:
			showDialog(3);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 6:
			// With exactly one entry left, the whole log for the contact or number is cleared; if
			// neither is set, the method returns true without calling super. The selected entry is
			// then deleted by its number and id, and control falls into default so the superclass
			// also handles the item.
			if (mCallDetailItemList != null && mCallDetailItemList.size() == 1) {
				if (ContactsDetailsCard.contactID != 0) {
					ContactDataManager.deleteCallLogsByContactId(ContactsDetailsCard.contactID);
				} else if (ContactsDetailsCard.contactNumber != null) {
					ContactDataManager.deleteCallLogsByNumber(1, ContactsDetailsCard.contactNumber);
				} else {
					return true;
				}
			}
			if (selectCalllogItem != null) {
				ContactDataManager.deleteCallLog(selectCalllogItem.number, selectCalllogItem.id);
			}
			// 删除后仍交由父类处理
		default:
			return super.onContextItemSelected(item);
		}
	}

}
