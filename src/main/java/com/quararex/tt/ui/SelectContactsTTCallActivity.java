/*
 * Contact picker for call invitations. It lists contacts through SelectContactsAdapter, and on OK
 * it either starts a multi-party call with the chosen set or returns the set to the caller. The
 * launching intent picks the mode: no "BUNDLE" extra means a multi-party call, otherwise the
 * bundle's ContactSet becomes the adapter's disabled set. onCreate registers it as a UI event
 * observer and starts a friend-list load; list-changing events are forwarded as messages to
 * mhandler. The photo loader is paused during flings and while the activity is paused.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactSet;
import com.quararex.tt.adapter.SelectContactsAdapter;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectContactsTTCallActivity extends BaseContactSelectActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, EventObserver {

	private Button mSelectedOKButton;
	
	/**
	 * Kept so that in single-call mode the result goes back in the same intent, with its bundle
	 * replaced.
	 */
	private Intent intent;
	/**
	 * True when launched without a "BUNDLE" extra; decides whether OK starts a multi-party call or
	 * returns a result.
	 */
	private boolean isMultiCall;
	
	private String TAG = "SelectContactsTTCallActivity";
	private static final int MSG_LIST_NOTIFY = 14;
	private static final int MSG_LIST_DATA = 15;
	List mDisplayList = new ArrayList();
	SelectContactsAdapter mSelectAdapter;
	protected FriendPicLoader mContactPhotoLoader;
	boolean mIsWifi;
	

	/**
	 * Needs mListView from initView, so onCreate calls initView first.
	 */
	protected void initAdapter() {
		mContactPhotoLoader = new FriendPicLoader(this,R.drawable.default_contact_icon);
		
		intent =getIntent();
		
		Bundle bundle = intent.getBundleExtra("BUNDLE");
		mSelectAdapter = new SelectContactsAdapter(mContactPhotoLoader, this,
				mDisplayList, false, mIsWifi);
		
		if(bundle == null){
			// 多人对话
			isMultiCall = true;
			mSelectAdapter.selectedSet = new HashSet<>();
		}else{
			// 单人通话
			isMultiCall = false;
			// Single-call mode: the caller's contacts become the adapter's disabled set, and the
			// new selection still starts empty.
			ContactSet set = (ContactSet) bundle.getSerializable("CONTACT_SET");
			mSelectAdapter.selectedSet = new HashSet<>();
			mSelectAdapter.disabledSet = set.getContacts();

		}
		
		// The starting count is the disabled contacts plus one. For example, 2 passed-in contacts
		// give 3, and with no disabled set it is 1.
		if (mSelectAdapter.disabledSet != null)
			mSelectAdapter.updateSelectedCount(mSelectAdapter.disabledSet
					.size() + 1);
		else
			mSelectAdapter.updateSelectedCount(1);

		mListView.setAdapter(mSelectAdapter);
		mListView.setOnItemClickListener(new SelectContactsItemClickListener(
				this));
	}

	protected void initView() {
		setContentView(R.layout.layout_select_contact);
		View searchBar = findViewById(R.id.contacts_search_bar);
		searchBar.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.list_contact);
		mSelectedOKButton = (Button) findViewById(R.id.btn_ok);

		mSelectedOKButton.setOnClickListener(this);

		View view = findViewById(R.id.btn_cancel);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// An empty selection shows a toast and closes without setting a result.
			if (mSelectAdapter.selectedSet.size() == 0){
				Toast.makeText(this, getResources().getString(R.string.contact_noselect_toast), Toast.LENGTH_SHORT).show();
				this.finish();
			}else if(mSelectAdapter.selectedSet.size() > 4){    //最多邀请4人
				Toast.makeText(this, getResources().getString(R.string.call_invite_limit), Toast.LENGTH_SHORT).show();
			}else{

				if(isMultiCall){
					// 多人对话
					CallCenter.sendMultiCall(mSelectAdapter.selectedSet);
					finish();
				}else{
					// 单人通话
					AppLogger.warn("SELECTCONTACTS", String.valueOf(mSelectAdapter.selectedSet.size()));
					// The selection is wrapped under the same "BUNDLE"/"CONTACT_SET" keys it was
					// read from and returned with result code 5.
					Bundle bundle = new Bundle();
					bundle.putSerializable("CONTACT_SET", new ContactSet(mSelectAdapter.selectedSet));
					intent.putExtra("BUNDLE", bundle);
					setResult(5, intent);
					finish();
				}
				
			}
			
			break;

		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initAdapter();
		// The observer is registered before loadFriendList is called, so events raised after
		// registration reach onEvent.
		UIEventCenter.registerObserver(this);
		FriendListLoader.loadFriendList();
	}

	@Override
	protected void onDestroy() {
		// The adapter is released and nulled before the observer is unregistered and
		// super.onDestroy runs.
		if (mSelectAdapter != null) {
			mSelectAdapter.release();
			mSelectAdapter = null;
		}
		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.release();
		}
		
		UIEventCenter.unregisterObserver(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onEvent(final int event, final int result,
			final Object data) {
		AppLogger.debug(TAG , "onEvent paramInt1:" + event  + " paramInt2:" + result);
		// Event 12291 needs result 0 and non-null data, while 12293 needs only result 0. Either
		// one drops the matching cached photo when data has the expected type, then asks the
		// handler to refresh the list.
		switch (event) {
		case 12291:
			if (result == 0 && data != null) {
				if (mContactPhotoLoader != null && data != null
						&& data instanceof MessageInfo) {
					MessageInfo messageInfo = (MessageInfo) data;
					mContactPhotoLoader.removeCached(messageInfo.userId);
				}

				mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
			}
			break;
		case 12293:
			if (result == 0) {
				if (mContactPhotoLoader != null && data != null
						&& data instanceof MessageRecord) {
					MessageRecord messageRecord = (MessageRecord) data;
					// For this event the cache key is the record's timestamp field.
					mContactPhotoLoader.removeCached(messageRecord.timestamp);
				}
				mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
			}

			break;
		default:
			break;
		}
		// A separate switch. For 8195 with non-null data, data must be a Bundle for the cast; it
		// travels to the handler in a MSG_LIST_DATA message.
		switch (event) {
		case 8195:
			if (data != null) {
				Message message = mhandler.obtainMessage(MSG_LIST_DATA);
				message.setData((Bundle) data);
				mhandler.sendMessage(message);
			}
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void updateSelectedNumber(int selectedCount) {
		// Fills the btn_seleted_ok format string with the count, for example 3 gives that string
		// with "3".
		final String tmp = getString(R.string.btn_seleted_ok, Integer
				.toString(selectedCount));
		mSelectedOKButton.setText(tmp);
	}

	@Override
	public void onScrollStateChanged(AbsListView listView,
			int scrollState) {
		// 根据滑动状态来停止/开始下载图片
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (mContactPhotoLoader != null)
				mContactPhotoLoader.pause();
		} else if (mContactPhotoLoader != null)
			mContactPhotoLoader.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Photo loading stops while the activity is in the background and restarts in onResume.
		if(mContactPhotoLoader != null)
			mContactPhotoLoader.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mContactPhotoLoader != null)
			mContactPhotoLoader.resume();
	}
	
	/**
	 * Created when the object is built, so it already exists before onCreate registers for events
	 * that post to it.
	 */
	private Handler mhandler = new SelectContactsHandler(this);
	
	
}
