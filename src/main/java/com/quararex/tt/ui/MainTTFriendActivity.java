/*
 * Shows the contact list with a self-profile header row, a search-box header and an invite footer.
 * It switches between a normal list backed by mTTContactsAdapter and a search list backed by the
 * inherited filter adapter. onCreate builds the views, then wires listeners, then fills data,
 * because the later two steps use the views found in the first. Events from ContactDataManager
 * arrive in OnDataChange and notify, which mostly post runnables to handlers instead of touching
 * the list directly. mIsSearchMode decides what textChange, updateContactUI, onKeyDown and
 * onResume do.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.SimpleContactAdapter;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactProfile;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

import java.util.Vector;

public class MainTTFriendActivity extends BaseContactActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, DataChangeListener {
	private static final String TAG = "MainTTFriendActivity";
	/**
	 * Normal-mode adapter, created in InitViewData and released and set to null in onDestroy,
	 * which is why updateContactUI checks it for null.
	 */
	SimpleContactAdapter mTTContactsAdapter;

	protected LinearLayout moSearchLayout;

	protected boolean mResumeSearch;
	/**
	 * Set by notify when a full status refresh arrives while the activity is not running; onResume
	 * then runs updateContactUI once and clears it.
	 */
	private boolean needUpdate = false;
	/**
	 * Real search bar, hidden in normal mode and shown by showSearchAction in place of
	 * mSearchHeaderView.
	 */
	private LinearLayout mTopSearchBar;
	private TextView mContactListCount;

	/**
	 * Posted to handler by OnDataChange for profile and photo changes; the runnable is given this
	 * activity.
	 */
	public Runnable updateListRunnable = new UpdateListRunnable(this);

	public Runnable updateOnlineUIRunnable = new UpdateOnlineRunnable(this);

	/**
	 * setSearchListListener replaces only the click and context-menu handlers, so switching back
	 * must reinstall all three here.
	 */
	private void setNormalListListener() {
		mListView.setOnItemClickListener(new ContactClickListener(this));
		mListView.setOnItemLongClickListener(new ContactLongClickListener(this));
		mListView.setOnCreateContextMenuListener(mContactListOnCreateContextMenuListener);
	}

	private void updateSearchText(String paramString) {
		// Only the exact empty string restores the full list; a null text goes to the filter
		// branch and is passed on to setFilter and setFilterText.
		if ((paramString != null) && (paramString.equals(""))) {	
			mfilterAdapter.clearItems();			
			// Reloads the items from ContactDataManager so leaving a search shows the current
			// contacts, not the list from before the search.
			mTTContactsAdapter.setItems(ContactDataManager.getContactList());
			mListView.setAdapter(mTTContactsAdapter);
			
			mHeaderView.setVisibility(View.VISIBLE);
			this.setNormalListListener();
		} else {
			// The self row is hidden while filtering, and the filter text is set on both the
			// filter adapter and ContactDataManager before the filter adapter is attached.
			mHeaderView.setVisibility(View.GONE);
			mfilterAdapter.clearItems();	
			mfilterAdapter.setFilter(paramString);
			ContactDataManager.setFilterText(paramString);
			
			mListView.setAdapter(mfilterAdapter);
			this.setSearchListListener();
		}
	}

	/**
	 * Runs after InitViewItem because it uses mListView, mHeaderView and mSearchHeaderView found
	 * there; the screen starts in normal mode.
	 */
	protected void InitViewAction() {
		mListView.setOnScrollListener(this);
		findViewById(R.id.layout_invite).setOnClickListener(this);
		this.initSearchBar();
		mHeaderView.setOnClickListener(this);
		mSearchHeaderView.setOnClickListener(this);
		this.showNormalAction();
		this.setNormalListListener();
	}

	protected void InitViewData() {
		Vector localList = ContactDataManager.getContactList();
		mTTContactsAdapter = new SimpleContactAdapter(this, localList);
		// The count text goes both to the label and to the search hint; a list of 5 entries shows
		// 4 in both.
		if (localList != null && localList.size() > 0)
		{
			mContactListCount.setText(getResources().getQuantityString(
					R.plurals.contact_tt_friend_count, localList.size() - 1,
						localList.size() - 1,localList.size() - 1));
			
			mSearchInput.setHint(getResources().getQuantityString(
					R.plurals.contact_tt_friend_count, localList.size() - 1,
					localList.size() - 1,localList.size() - 1));
		} else {
			mContactListCount.setText(getResources().getQuantityString(
					R.plurals.contact_tt_friend_count, 1,0));
			
			mSearchInput
					.setHint(getResources().getQuantityString(
							R.plurals.contact_tt_friend_count, 1,0));
		}
		this.updateSelf();
		mListView.setAdapter(mTTContactsAdapter);
		super.setBaseAdapter(mTTContactsAdapter);
	}

	protected void InitViewItem() {
		// Headers and footer are added here, before InitViewData calls setAdapter, which older
		// platform versions require; the search bar container comes first, then the self row.
		mListView = (ListView) findViewById(R.id.list_ttfriend);
		
		mTopSearchBar = (LinearLayout) findViewById(R.id.top_search_bar);
		mTopSearchBar.setVisibility(View.GONE);	
		
		LinearLayout mTopSearchListContainer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.searchbar	, null);
		mListView.addHeaderView(mTopSearchListContainer);
		mContactListCount = (TextView) findViewById(R.id.contact_list_count);
		mSearchHeaderView = findViewById(R.id.search_headerview);
		
		LinearLayout inflate = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.contact_list_self_item, null);
		// The self row and footer are made clickable and focusable; their clicks reach onClick
		// through listeners set in InitViewAction.
		inflate.setClickable(true);
		inflate.setFocusable(true);
		mListView.addHeaderView(inflate);
		
		LinearLayout footer = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.list_invite_footer, null);
		footer.setClickable(true);
		footer.setFocusable(true);
		mListView.addFooterView(footer);
	
		// These self-row views are looked up inside the inflated header, not the activity layout,
		// since the row lives in the list.
		mTextview_Self_Status = (TextView) inflate.findViewById(R.id.textview_contact_status);
		mProgressBar_Waiting = (ProgressBar) inflate.findViewById(R.id.progressbar_waiting);
		mTextView_Name = (TextView) inflate.findViewById(R.id.textview_contact_name);
		mButton_Contact = (Button) inflate.findViewById(R.id.btn_contact);
		mImageview_Icon = (ImageView) inflate.findViewById(R.id.imageview_contact_icon);
		mTextview_Sign = (TextView) inflate.findViewById(R.id.textview_contact_sign);
		mImageview_Status = (ImageView) inflate.findViewById(R.id.imageview_contact_status);
		mHeaderView = (LinearLayout) inflate.findViewById(R.id.contact_list_self);
		mDeviceOccupy=(LinearLayout) inflate.findViewById(R.id.layout_contact_device);
		// Kept hidden until showDeviceOccupyRunnable is posted for event 34.
		mDeviceOccupy.setVisibility(View.GONE);
	}

	@Override
	public void OnDataChange(int eventId, int myselfStatus,Object obj) {
		Logger.log(TAG, "notify " + eventId);
		// The base class handles every event first; this switch only picks which runnable to post.
		super.OnDataChange(eventId, myselfStatus, obj);
		switch (eventId) {
		case 1://更新所有联系人信息

			Logger.log(TAG, "in CONTACT_ALL isActivityRun is " + isActivityRun);
			// Case 1 only acts while the activity runs; the old mTempItemList is cleared and
			// replaced under a lock on this before updateSearchUIRunnable goes to filterHandler.
			if (isActivityRun) {
				synchronized (this) {
					if (mTempItemList != null) {
						mTempItemList.clear();
						mTempItemList = null;
					}
					mTempItemList = (Vector) obj;
				}
				filterHandler.post(updateSearchUIRunnable);
			}
			break;
		case 2:
			handler.post(updateContactUIRunnable);			
			break;
		case 16:
		case 17:
			handler.post(stopWaitingRunnable);			
			break;
		case 20:
			// Status 4 or 5 starts the waiting indicator; any other status stops it.
			if (myselfStatus== 4||
					myselfStatus== 5) {
				handler.post(startWaitingRunnable);						
			} else {

				handler.post(stopWaitingRunnable);			
			}
			break;
		case 21:
			if (myselfStatus== 4||
					myselfStatus== 5) {
				handler.post(startWaitingRunnable);					
			} else {
				handler.post(stopWaitingRunnable);			
			}
			break;
		case 34:
			handler.post(showDeviceOccupyRunnable);
			break;

		case 40:
			ContactProfile contactInfo_Search = (ContactProfile) obj;
			// Needs bit 4 of myselfStatus, so status 6 passes and status 3 does not; a profile
			// whose displayName equals the own user id does not refresh the list.
			if ((contactInfo_Search != null)&& ((myselfStatus & 4) != 0)
					&& (contactInfo_Search.email != null)) {
				Logger.log(TAG, "id =  " + contactInfo_Search.displayName + "sign = "+ contactInfo_Search.email);
				// 只有其他联系人的资料变化才刷新列表
				if (!contactInfo_Search.displayName.equalsIgnoreCase(AppSettings.getInstance().getUserId(this)))
					handler.post(updateListRunnable);
			}
			break;
			
		case 44://当一个联系人的头像下载完成
			// Drops the cached photo, keyed by the user id converted with phoneNumberToLong, so
			// the list refresh reloads it.
			if (myselfStatus == 0 && obj != null && mContactPhotoLoader != null)
			{	
				UserDetailsCenter$DownloadInfo downloadInfo = (UserDetailsCenter$DownloadInfo)obj;
				mContactPhotoLoader.removeImage(DataUtil.phoneNumberToLong(downloadInfo.m_strUserId));
				handler.post(updateListRunnable);
			}
			
			break;
			
		case 49: 	
			if (myselfStatus == 0 && obj != null && mContactPhotoLoader != null)
			{					
				ChangedUserInfo modifyUserInfo = (ChangedUserInfo)obj;
				// Only a change to the own user id evicts the photo and refreshes.
				if (String.valueOf(modifyUserInfo.userId).equalsIgnoreCase(AppSettings.getInstance().getUserId(this)))
				{
					mContactPhotoLoader.removeImage(DataUtil.phoneNumberToLong(String.valueOf(modifyUserInfo.userId)));
					handler.post(updateListRunnable);
				}
			}
				
			break;
			
		case 52:
			if (myselfStatus == 0 && obj != null && mContactPhotoLoader != null)
			{					
				ChangedUserInfo modifyUserInfo = (ChangedUserInfo)obj;
				// Here userId is passed to removeImage directly, without the string conversion
				// used in case 49.
				mContactPhotoLoader.removeImage(modifyUserInfo.userId);
				handler.post(updateListRunnable);
			}
				
			break;

		case 69:
			// Status 1 starts the waiting indicator; anything else stops it.
			if (myselfStatus == 1) {
				handler.post(startWaitingRunnable);
			} else {
				handler.post(stopWaitingRunnable);
			}
			break;
		default:
			break;
		}
	}

	public void addButtonClick() {
		new TTAlertDialog.Builder(this.getParent())
				.setItems(R.array.contact_add_dialog, new ContactsDialogClickListener(this))
				.create().show();
	}

	@Override
	public void notify(int what, int arg, Object obj) {
		Logger.log(TAG, "test notify infomation,paramInt:" + what,2);
		// The first two codes refresh online state; the third refreshes now if running or defers
		// through needUpdate; the last two switch mode only while running. The base notify runs
		// after every path.
		if ((what == 1073745923)|| (what == 1073745924)) {
			Logger.log(TAG, "reset list",1);
			handler.post(this.updateOnlineUIRunnable);
		}else if(what== 1073745925){
			Logger.log(TAG, "update all friends status",1);
			if(isActivityRun){
			    handler.post(updateContactUIRunnable);
			    needUpdate = false;
			}else{
				needUpdate = true;
			}
		}else if(what==1073745926){
			if(isActivityRun){
				Logger.log(TAG, "close search window");
			    showNormalMode();
			}
		}else if(what==1073745927){
		    if(isActivityRun)showSearchMode();
		}
		super.notify(what, arg, obj);
	}

	@Override
	public void onClick(View view) {
		// The base class sees every click first; unmatched ids fall through with no action here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.contact_list_self://点击自身的资料条目

			ActivityUtils.openContactCard(this);
			break;
		case R.id.layout_invite://点击邀请好友
	              
			Intent intent = new Intent();
			intent.setClass(this, InviteFriend.class);
			startActivity(intent);;
			break;
		case R.id.search_headerview://点击模拟搜索框
			this.showSearchMode();
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG," MainTTFriendActivity onreate    "+this);
		
		setContentView(R.layout.layout_main_ttfriend);

		//设置事件监听
		ContactDataManager.registerListener(this);

		// Both flags are reset before InitViewAction, which puts the screen into normal mode.
		mIsSearchMode = false;
		mResumeSearch = false;
		
		this.InitViewItem();
		this.InitViewAction();
		this.InitViewData();

	}

	@Override
	protected void onDestroy() {
		Logger.log(TAG," MainTTFriendActivity onDestroy    "+this);
		mIsSearchMode = false;
		// Unregistering before releasing the adapter keeps later events from posting work against
		// it.
		ContactDataManager.unregisterListener(this);

		if (mTTContactsAdapter != null) {
			mTTContactsAdapter.release();
			mTTContactsAdapter = null;
		}

		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.stop();
		}
		this.clearSearchBar();
		mListView = null;		
		moSearchLayout = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent mKeyEvent) {

		// Back only leaves search mode; every other key, and back in normal mode, returns false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsSearchMode) {
			showNormalMode();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsMainTTRun=false;
		Logger.log(TAG," MainTTFriendActivity onPause    "+this);
		this.hideInputMethod();
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.updateDimen(mTTContactsAdapter);
		
		Logger.log(TAG," MainTTFriendActivity onResume    "+this);
		mIsMainTTRun=true;

		// Applies a status refresh that notify deferred while the activity was not running.
		if(needUpdate){
			updateContactUI();
		}
		needUpdate=false;
		
		// Search mode is dropped on resume unless mResumeSearch was set, and the flag is cleared
		// either way, so it lasts one resume.
		if (mIsSearchMode && !mResumeSearch) {
			clickImageButton();
			this.showNormalMode();
		} else {
			mResumeSearch = false;
		}
		
		if(mContactPhotoLoader != null){
			mContactPhotoLoader.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides the keyboard while the search field is visible.
		if ((mSearchInput != null)&&(mSearchInput.getVisibility()==View.VISIBLE)) {
			((InputMethodManager) this
					.getSystemService("input_method"))
					.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
		}
		
		// In normal mode photo loading pauses during a fling and resumes on idle or touch
		// scrolling; search mode leaves the loader as it is.
		if(mIsSearchMode == false){
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if(mContactPhotoLoader != null){
					mContactPhotoLoader.pause();
				}
			} else {
				if(mContactPhotoLoader != null){
					mContactPhotoLoader.resume();
				}
			}
		}
	}

	protected void setSearchListListener(){
		mListView.setOnItemClickListener(new SearchClickListener(this));
		mListView.setOnCreateContextMenuListener(mSearchListOnCreateContextMenuListener);
	}
	
	protected void showNormalAction() {
		this.hideInputMethod();

		mSearchHeaderView.setVisibility(View.VISIBLE);
		mTopSearchBar.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.VISIBLE);	
	}

	protected void showNormalMode() {
		mIsSearchMode = false;
		mfilterAdapter.clearItems();
		mListView.setAdapter(mTTContactsAdapter);
		showNormalAction();
		this.setNormalListListener();
	}

	protected void showSearchAction() {
		mSearchHeaderView.setVisibility(View.GONE);
		mTopSearchBar.setVisibility(View.VISIBLE);	
		this.showInputMethod();
		this.setEditInputNull();
	}

	protected void showSearchMode() {
		mIsSearchMode = true;
		this.showSearchAction();
	}

	@Override
	public void textChange(String paramString) {

		if (mIsSearchMode) {
			Logger.log(TAG,"text changed,filter text is " + paramString);
			this.updateSearchText(paramString);
		}
	}

	@Override
	public void updateContactUI() {

		// The normal adapter is refreshed even in search mode, so leaving search shows current
		// data.
		if (mTTContactsAdapter != null) {
			mTTContactsAdapter.setItems(ContactDataManager.getContactList());
			mTTContactsAdapter.notifyDataSetChanged();
		}

		if (mIsSearchMode) {
			// Reruns the current filter, which also clears and reattaches the filter adapter and
			// its listeners.
			this.updateSearchText(this.getSearchBarText());
			Logger.log(TAG,"update search contacts");
		} 
        
		
		Vector localList = ContactDataManager.getContactList();
		// This count is the list size minus one, so 11 entries show 10. A null or empty list shows
		// 0 with quantity 2.
		if (localList != null && localList.size() > 0) {
			if (mContactListCount != null) {
				mContactListCount.setText(getResources().getQuantityString(
						R.plurals.contact_tt_friend_count, localList.size() - 1,
						localList.size() - 1, localList.size() - 1));
			}
			if (mSearchInput != null) {
				mSearchInput
						.setHint(getResources()
								.getQuantityString(
										R.plurals.contact_tt_friend_count,
										localList.size() - 1,
										localList.size() - 1,
										localList.size() - 1));
			}

		} else {
			if(mContactListCount != null) {
				mContactListCount.setText(getResources().getQuantityString(
						R.plurals.contact_tt_friend_count, 2,
						0));
			}
			if(mSearchInput != null){
				mSearchInput.setHint(getResources().getQuantityString(
						R.plurals.contact_tt_friend_count, 2, 0));
			}
		}

	}
}
