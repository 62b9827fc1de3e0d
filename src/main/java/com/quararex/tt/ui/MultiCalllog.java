/*
 * Lists the members of one call log group so the user can pick up to four of them and start a
 * multi-party call. onCreate reads the contact name and call id from the intent extras, titles the
 * screen and loads the group's members from DataCenter into the adapter. Selected rows are kept in
 * selectedSet as SessionRecord values; the call button checks how many there are and whether each
 * is online before building ContactItem entries and handing them to CallCenter. A context menu
 * acts on a single row, and the adapter's image loading follows the activity and scroll state.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.MultiCalllogAdapter;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.GroupRecord;
import com.quararex.tt.dataprovider.SessionRecord;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.ReadFlag;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.MessageSender;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MultiCalllog extends BaseTTActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "MultiCalllog";

	
	private TextView contact_Name;
	private String mcontactName;
	private MultiCalllogAdapter mTTDetailSelectAdapter;

	private ListView mCallTTDetailListview = null;
	ArrayList mCallTTDetailItemList;
	/**
	 * Live selection: getSelectedSet returns this same object and setSelectedSet replaces it.
	 */
	public Set selectedSet = new HashSet();
	
	/**
	 * Row the context menu acts on; while it is null, onContextItemSelected returns false.
	 */
	SessionRecord moMenuSelectItem = null;
	String ownNumber;
	int miMenuSelectItem_ContactID = 0;   // for DataCenter

	Long mcallId;

	private final View.OnCreateContextMenuListener mContextMenuListener = new CallLogContextMenuListener(this);

	
	/**
	 * Builds one ContactItem per selected record: the record key gives the user imid for
	 * UserInfoInterface, the read flag is disabled, and the DataCenter contact found with that key
	 * as a telephone supplies the fallback name. The result is a new set, and selectedSet is left
	 * unchanged.
	 */
	private Set fetchContactSelectItemSet() {
		Set localSet = new HashSet();
		Iterator localIterator = this.selectedSet.iterator();
		while (localIterator.hasNext()) {
			SessionRecord localObject = (SessionRecord)localIterator.next();
			long userImid = UserInfoInterface.getUserImidByAccount(localObject.key);
			ContactItem contactItem = new ContactItem();
			contactItem.flagState = new ReadFlag();
			contactItem.flagState.enabled = false;
			contactItem.contact = UserInfoInterface.getUserInfo(userImid);
			contactItem.fallbackName = DataCenter.getContactByTelephone(String.valueOf(localObject.key)).displayName;
			localSet.add(contactItem);
		}
		
		return localSet;
	}
	public Set getSelectedSet() {
		return this.selectedSet;
	}
	
	/**
	 * If DataCenter has no record for mcallId, the list created in onCreate stays, so the adapter
	 * gets an empty list rather than null.
	 */
	private void setCallTTDetailAdapter() {
		GroupRecord localGroupRecord = DataCenter.getCallLogByUser(mcallId);
		if (localGroupRecord != null) {
			// Copies the members, so the adapter's list is separate from the GroupRecord's
			// collection.
			mCallTTDetailItemList = new ArrayList<Object>(localGroupRecord.members);
		}
		mTTDetailSelectAdapter = new MultiCalllogAdapter(this, mCallTTDetailItemList);
		
		mCallTTDetailListview.setAdapter(mTTDetailSelectAdapter);
		this.mCallTTDetailListview.setOnItemClickListener(new CheckBoxClickListener(this));
		mCallTTDetailListview.setOnCreateContextMenuListener(mContextMenuListener);
	}

	/**
	 * Only the call button is handled here; any other id, the back button included, goes no
	 * further than super.onClick.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			default :
				return;
			case R.id.btn_call :
				// A valid selection holds 1 to 4 records: with 0 or 5 selected, a toast is shown
				// and nothing is sent.
				if(this.selectedSet.size() == 0){
					Toast.makeText(this, this.getResources().getString(R.string.contact_noselect_toast), Toast.LENGTH_SHORT).show();
					break;
				}
				if(this.selectedSet.size() > 4){
					Toast.makeText(this, this.getResources().getString(R.string.call_invite_limit), Toast.LENGTH_SHORT).show();
					break;
				}
				// every selected friend has to be online
				boolean isAllOnline = true;
				Iterator localIterator = this.selectedSet.iterator();
				while (localIterator.hasNext()) {
					SessionRecord localObject = (SessionRecord)localIterator.next();
					// The key is read as a Long friend id; any result other than 1 clears
					// isAllOnline, and the first such member stops the loop with a single toast.
					int status = DataCenter.getFriendIndexById(Long.valueOf(localObject.key));
					if(status != 1){
						isAllOnline = false;
						Toast.makeText(this, this.getResources().getString(R.string.call_invite_notonline), Toast.LENGTH_SHORT).show();
						break;
					}
				}
				
				if(isAllOnline){
					// The activity closes only after the call has been handed to CallCenter.
					CallCenter.sendMultiCall(this.fetchContactSelectItemSet());
					this.finish();
				}

				break;
		}
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		if (this.moMenuSelectItem == null)
			return false;
		if (this.miMenuSelectItem_ContactID != 0)
			DataCenter.getTelephonesByContactId(this.miMenuSelectItem_ContactID);
		// Items 1 to 4 each pass the row key as a string to one action: a system call, a
		// SystemUtils call, an SMS or a contact edit. Every item, handled or not, then returns the
		// base class result.
		switch (item.getItemId()) {
			default :	
				break;
			case 1:{
				CallUtil.makeSysCall(this, this.moMenuSelectItem.getKey().toString());
				break;
			}
			case 2:{
				SystemUtils.callNumber(this, this.moMenuSelectItem.getKey().toString());
				break;
			}
			case 3:{
				MessageSender.sendSms(this, this.moMenuSelectItem.getKey().toString());
				break;
			}
			case 4:{
				ContactUtil.editContactWithPhone(this, this.moMenuSelectItem.getKey().toString());
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.debug(TAG, " MultiCalllog onreate    "+this);
		this.setContentView(R.layout.layout_multi_calllog);
		this.contact_Name = ((TextView) this.findViewById(R.id.contact_name));

		Intent intent = getIntent();
		Bundle localbundle = intent.getExtras();
		// getExtras is read without a null check, so the starting intent must carry these extras;
		// a missing CALL_ID reads as 0.
		mcontactName = localbundle.getString("CONTACT_NAME");
		mcallId = localbundle.getLong("CALL_ID");
		String mCall = this.mcontactName + this.getResources().getString(R.string.tab_contactdetail_calllog);
		this.contact_Name.setText(mCall);
		
		this.mCallTTDetailListview = ((ListView) this.findViewById(R.id.list_calldetail));
		// Created before setCallTTDetailAdapter, which keeps this empty list when no call log is
		// found.
		this.mCallTTDetailItemList = new ArrayList<Object>();
		this.setCallTTDetailAdapter();

		
		this.findViewById(R.id.btn_title_back).setOnClickListener(this);
		this.findViewById(R.id.btn_call).setOnClickListener(this);
		
		ownNumber = AppPreferences.getInstance().getOwnNumber(this);
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog localDialog = null;
		// Only id 3 is built here, with CallLogClearListener on OK and CallLogNoopListener on
		// cancel; every other id goes to the base class.
		switch (id) {  
		default :  
			localDialog = super.onCreateDialog(id);
			break;
			//删除通话记录
		case 3:{	
			localDialog = new TTAlertDialog.Builder(this).setTitle(R.string.delete_confirm_title).setMessage(R.string.delete_calllog_prompt)
			.setPositiveButton(R.string.alert_dialog_ok, new CallLogClearListener(this))
			.setNegativeButton(R.string.alert_dialog_cancel, new CallLogNoopListener(this))
			.create();
			break;
		}
		}		
		
		return localDialog;
	}

	protected void onDestroy() {
		// Stops the adapter's loading before the base teardown and drops the reference, which is
		// why onResume checks for null.
		if (mTTDetailSelectAdapter != null) {
			mTTDetailSelectAdapter.stopLoading();
			mTTDetailSelectAdapter = null;
		}
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		if (mTTDetailSelectAdapter != null) {
			mTTDetailSelectAdapter.resumeLoading();
		}
	}

	/**
	 * Left empty; only changes of scroll state matter here.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Image loading pauses during a fling and resumes on any other scroll state.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (mTTDetailSelectAdapter != null) {
				mTTDetailSelectAdapter.pauseLoading();
			}
			return;
		}
		if (mTTDetailSelectAdapter != null) {
			mTTDetailSelectAdapter.resumeLoading();
		}
	}

	protected void onStop() {
		super.onStop();
		AppLogger.debug(TAG, " MultiCalllog onStop    "+this);
	}

	/**
	 * Replaces the set object itself, so a set obtained earlier from getSelectedSet no longer
	 * tracks the selection.
	 */
	public void setSelectedSet(Set selectedSet) {
		this.selectedSet = selectedSet;
		
	}
}
