/*
 * Shows the full contact list beside a ruler view with a tap-to-search header, and shows a
 * filtered list while search mode is on. onCreate registers the activity as a DataCenter observer,
 * then finds the views, wires listeners and loads all contacts into the main adapter; onDestroy
 * unregisters and releases that adapter. Data notifications reach OnDataChange and become
 * runnables posted to handlers, so list refreshes run on those handlers' loopers instead of inside
 * the callback. Search mode swaps the list's adapter between the main and filter adapters, and the
 * header view and the top search bar swap visibility with it.
 */
package com.quararex.tt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.adapter.SimpleContactAdapter;
import com.quararex.tt.adapter.SimpleContactListAdapter;
import com.quararex.tt.baseui.RulerView;
import com.quararex.tt.dataprovider.ContactProfile;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MainSimpleContactsActivity extends BaseContactRulerActivity implements DataChangeListener, View.OnClickListener {
	private static final String TAG = "MainSimpleContactsActivity";
	/**
	 * When true, the next onResumeImp keeps search mode instead of leaving it, and that resume
	 * then clears the flag.
	 */
	protected boolean mResumeSearch;	
	private LinearLayout mTopSearchBar;

	private ArrayList mRawContactId = new ArrayList();
	private HashMap mRawContactMap;

	SimpleContactAdapter mMainContactsAdapter;

	/**
	 * Used only by the case 31 notification, which posts updateListView through it.
	 */
	private Handler mUpdateListView = new SimpleContactsHandler(this);

	public Runnable updateListRunnable = new SimpleContactsRefreshTask(this);
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity; most notification cases post their runnables here.
	 */
	private Handler handler = new Handler();

	public Runnable updateListView = new GroupListRefreshTask(this);

	public MainSimpleContactsActivity() {
	}

	/**
	 * Reloads every contact into the main adapter by way of initRawContactListView and
	 * showAllContactListView.
	 */
	final void updateGroupListView(){
		initRawContactListView() ;
	}

	/**
	 * Only an empty, non-null string counts as cleared: it empties the filter results and restores
	 * the main adapter and the normal listeners. Any other value, null included, resets the filter
	 * selection, applies the filter, starts a DataCenter search and puts the filter adapter on the
	 * list.
	 */
	private void updateSearchText(String paramString) {
		if ((paramString != null) && (paramString.equals(""))) {
			mfilterAdapter.clearItems();
			mListView.setAdapter(mMainContactsAdapter);
			setNormalListListener();
		} else {
			((SimpleContactListAdapter)mfilterAdapter).clearSelection();
			mfilterAdapter.setFilter(paramString);
			DataCenter.searchContactList(paramString);
			mListView.setAdapter(mfilterAdapter);
			setSearchListListener();
		}
	}
	
	/**
	 * InitViewItem must run first, because showNormalAction and setNormalListListener use
	 * mSearchHeaderView, mTopSearchBar and mListView.
	 */
	protected void InitViewAction(){
		rulerView.initialContactScroll(this);
		initSearchBar();
		
		mSearchHeaderView.setOnClickListener(this);
		
		showNormalAction();
		setNormalListListener();	
	}
	
	/**
	 * The same adapter is also handed to the base class through setBaseAdapter.
	 */
	protected void InitViewData()
	{
		Vector localTTContactList = DataCenter.getAllContacts();
		mMainContactsAdapter = new SimpleContactAdapter(this, localTTContactList);
		mListView.setAdapter(mMainContactsAdapter);
		
		super.setBaseAdapter(mMainContactsAdapter);
	}
	
	protected void InitViewItem()
	{
		this.mListView = ((ListView)findViewById(R.id.list_contact));
		this.rulerView = ((RulerView)findViewById(R.id.contact_ruler_view));
		this.refreshFirstText();
		
		mTopSearchBar = ((LinearLayout) findViewById(R.id.top_search_bar));
		// The top search bar starts hidden and is shown only by showSearchAction.
		mTopSearchBar.setVisibility(View.GONE);
		
		// The search bar layout is inflated without a parent and added as a list header, so it
		// scrolls with the contacts.
		LinearLayout headerViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.searchbar, null);

    	// Tiles the spot bitmap in both directions as the header background instead of stretching
    	// it.
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_spot);
		BitmapDrawable bmpDrawable = new BitmapDrawable(bitmap);
		bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bmpDrawable.setDither(true);
		headerViewLayout.findViewById(R.id.search_headerview).setBackgroundDrawable(bmpDrawable);
		
		mListView.addHeaderView(headerViewLayout);
		mSearchHeaderView = (RelativeLayout)findViewById(R.id.search_headerview);
	}
	
	@Override
	public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
		AppLogger.debug(TAG, "notify " + paramInt1);
		super.OnDataChange(paramInt1, paramInt2, paramObject);
		// The base class handles every notification first; this switch adds work for a few codes,
		// and any other code does nothing more here.
		switch(paramInt1){
			case 2:{
				// Posting defers the contact UI rebuild to the handler's looper, after this
				// callback returns.
				handler.post(updateContactUIRunnable);
				break;
			}
			case 40:{
				if(paramObject != null){
					ContactProfile localObject = (ContactProfile)paramObject;
					// Bit 0x4 of paramInt2 must be set: 5 (binary 101) passes, 3 (binary 011) does
					// not; a null email also skips the refresh.
					if((paramInt2 & 0x4) != 0 && null != localObject.email){
						AppLogger.debug(TAG, "id =  "+localObject.displayName + "sign = "+localObject.email);
						// only changes made by other users refresh the list
						if(!localObject.displayName.equalsIgnoreCase(AppPreferences.getInstance().getOwnNumber(this)))
							handler.post(updateListRunnable);
					}
				}
				break;
			}
			case 31:{
				mUpdateListView.post(updateListView);
				break;
			}
			case 34:{
				handler.post(showDeviceOccupyRunnable);
				break;
			}
			case 1:{
				AppLogger.debug(TAG, "in CONTACT_ALL isActivityRun is " + isActivityRun);
				// Ignored while paused, since onResumeImp sets isActivityRun and onPauseImp clears
				// it.
				if (isActivityRun == true) {
					// The swap happens under the activity's monitor; the previous vector is
					// emptied before the one from paramObject takes its place.
					synchronized(this){
						if (mTempItemList != null) {
							mTempItemList.clear();
							mTempItemList = null;
						}

						mTempItemList = (Vector) paramObject;
					}
					// The search UI update is posted only after the monitor is released.
					filterHandler.post(updateSearchUIRunnable);
				}
				break;
			}
			default:{
			}
		}
	}

	/**
	 * Skips the redraw when no friend changed; otherwise it empties the change list and redraws
	 * the main list once.
	 */
	public void RefreshFriend(){
		if (mlchangedFriendList.size()!=0){
			mlchangedFriendList.clear();
			AppLogger.debug(TAG, "refresh friend");
			mMainContactsAdapter.notifyDataSetChanged();
		}
	}

	protected int getContactOffset(){
		return 3;
	}
	
	protected void initFilterAdapter(){
		mfilterAdapter = new SimpleContactListAdapter(this, null, false, null);
	}
	
	public void initListViewAdapter() {
		this.mListView.setAdapter(this.mMainContactsAdapter);
	}
	
	public void initRawContactListView(){
		showAllContactListView();
	}

	public void listviewSetPosition(int cursorpresent, int paramInt2) {
		// scroll only when the cursor row is out of view and the target sits at the bottom edge
		if ((cursorpresent == 1 || cursorpresent < mListView.getFirstVisiblePosition() || cursorpresent > mListView.getLastVisiblePosition()) && (paramInt2 == mListView.getLastVisiblePosition() || paramInt2 + 1 == mListView.getLastVisiblePosition())) {
			// For example, with rows 10 to 20 visible, cursorpresent 5 and paramInt2 19 pass (19 +
			// 1 equals 20) and the scroll runs; cursorpresent 1 passes the first test even while
			// row 1 is visible.
			mListView.clearFocus();
			// Posting to the list defers the scroll to its message queue instead of running it
			// inside this call.
			mListView.post(new ListScrollRunnable(this, paramInt2));
		}
	}
	
	@Override
	public void notify(int paramInt1, int paramInt2, Object paramObject) {
		AppLogger.logAtLevel(TAG, "test notify infomation,paramInt:"+paramInt1, 2);
		super.notify(paramInt1, paramInt2, paramObject);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			default :
				break;
			case R.id.search_headerview :
				showSearchMode();
				break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.debug(TAG, " MainSimpleContactsActivity onreate    "+this);
		setContentView(R.layout.layout_simple_contact);
		// onDestroy removes this registration again.
		DataCenter.registerObserver(this);
		mIsSearchMode = false;
		mResumeSearch = false;
		
		// Order matters: InitViewItem finds the views that InitViewAction configures, and
		// InitViewData then attaches the loaded contacts.
		InitViewItem();

		InitViewAction();
	
		InitViewData();
		
		mIsDestroy = false;
	}

	protected void onDestroy(){
		AppLogger.debug(TAG, " MainContactsActivity onDestroy    "+this);
		mIsSearchMode = false;
		// The observer is removed before mListView and the adapter are released; showNormalMode
		// does nothing once mListView is null.
		DataCenter.unregisterObserver(this);
		clearSearchBar();
		mListView = null;
		if (mMainContactsAdapter != null) {
			mMainContactsAdapter.release();
			mMainContactsAdapter = null;
		}
		mIsDestroy = true;
		super.onDestroy();
	}

	/**
	 * Mirrors onResumeImp: input, scroll callbacks and selection are turned off. If search was
	 * active, the header comes back but mIsSearchMode stays true, so the next resume leaves search
	 * mode unless mResumeSearch is set.
	 */
	public void onPauseImp() {
		AppLogger.debug(TAG, " MainContactsActivity onPause    "+this);
		
		mReady = false;
		hideImediate();
		mSearchInput.setEnabled(false);
		mListView.setOnScrollListener(null);
		if (mMainContactsAdapter != null) {
			mMainContactsAdapter.setSelectionEnabled(false);
		}
		this.removeFirstLetterWindow();
		if(mIsSearchMode){
			mSearchHeaderView.setVisibility(View.VISIBLE);
			mTopSearchBar.setVisibility(View.GONE);
		}
		isActivityRun = false;

		SystemUtils.setToBackground(this);
	}

	public void onResumeImp() {
		AppLogger.debug(TAG, " MainContactsActivity onResume    "+this);
		SystemUtils.setToForeground(this);
		SystemUtils.forcePortrait(this);
		
		mSearchInput.setEnabled(true);
		isActivityRun = true;
		mRuler = false;
		mReady = true;
		mListView.setOnScrollListener(this);
		if (mMainContactsAdapter != null) {
			mMainContactsAdapter.setSelectionEnabled(true);
		}
		this.RefreshFriend();
		if(mIsSearchMode && !mResumeSearch){
			clickImageButton();
			showNormalMode();
		}else{		
			mResumeSearch = false;
		}
		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.resume();
		}

		// Selection is reset last, after RefreshFriend and any change of mode.
		if (mMainContactsAdapter != null) {
			mMainContactsAdapter.resetSelection();
		}
	}

	/**
	 * Search mode replaces only the context menu listener, so the item click listener set here
	 * stays active in both modes.
	 */
	protected void setNormalListListener(){
		mListView.setOnItemClickListener(new SearchHeaderClickListener(this));
		mListView.setOnCreateContextMenuListener(mContactListOnCreateContextMenuListener);
	}
	
	protected void setSearchListListener(){
		mListView.setOnCreateContextMenuListener(mSearchListOnCreateContextMenuListener);
	}
	
	/**
	 * Does nothing while mMainContactsAdapter is null, before InitViewData or after onDestroy;
	 * otherwise it clears the selection and reloads every contact from DataCenter.
	 */
	public void showAllContactListView() {
		if (mMainContactsAdapter != null) {
			mMainContactsAdapter.clearSelection();
			Vector items = DataCenter.getAllContacts();
			mMainContactsAdapter.setItems(items);
			mMainContactsAdapter.notifyDataSetChanged();
		}
	}

	protected void showNormalAction(){
		super.showNormalMode();
		hideInputMethod();
		mSearchHeaderView.setVisibility(View.VISIBLE);
		mTopSearchBar.setVisibility(View.GONE);
	};

	@Override
	protected void showNormalMode() {
		// Does nothing until both the filter adapter and the list exist, and again after onDestroy
		// nulls mListView.
		if(mfilterAdapter != null && mListView != null){	
			mfilterAdapter.clearItems();
			mListView.setAdapter(mMainContactsAdapter);
			showNormalAction();
			setNormalListListener();
		}
	}
	
	protected void showSearchAction(){
		rulerView.setVisibility(View.GONE);
		mSearchHeaderView.setVisibility(View.GONE);
		mTopSearchBar.setVisibility(View.VISIBLE);
		showInputMethod();
		setEditInputNull();
	}
	
	@Override
	protected void showSearchMode(){
		mIsSearchMode = true;
		showSearchAction();
	}

	/**
	 * Typing outside search mode is ignored.
	 */
	public void textChange(String paramString) {
		if(mIsSearchMode){
			AppLogger.debug(TAG, "text changed,filter text is "+ paramString);
			updateSearchText(paramString);
		}
	}
	
	/**
	 * Static, so one value is shared by every instance: onCreate sets it false and onDestroy sets
	 * it true.
	 */
	static boolean mIsDestroy = false;
	
	@Override
	public void updateContactUI() {
		this.showAllContactListView() ;
		showNormalMode();
	}
}
