/*
 * Lets the user pick phone numbers from contacts for a multimedia message, on two pages held in a
 * ViewFlipper: a flat list of all contacts and an expandable list by group. Contacts with several
 * numbers are split into one row per number before any adapter gets them. Any starting selection
 * comes from a ContactSelectSet in the launching intent, and the OK button returns the selection
 * set of the page on screen as CONTACT_SET inside a BUNDLE extra. A non-empty filter passed to
 * textChange swaps in a filter adapter and starts a search, whose results come back through
 * OnDataChange and are posted to filterHandler. The selectAll flag and the button labels are kept
 * in step by the tab listener and the select-all button.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactSelectSet;
import com.quararex.tt.adapter.FilterSelectContactAdapter;
import com.quararex.tt.adapter.SelectGroupContactsAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.MainTabWidget;
import com.quararex.tt.baseui.SearchBar;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNameComparator;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.GroupParentInfo;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.groupcontact.GroupInfo;
import com.quararex.tt.groupcontact.GroupCache;
import com.quararex.tt.ui.BaseRulerActivity;
import com.quararex.tt.ui.TextChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/***********联系人选择界面 写彩信时可以选择加入号码**********/
public class SelectContactsMMSActivity extends BaseRulerActivity implements
		View.OnClickListener, DataChangeListener, TextChange {

	private static final String TAG = "SelectContactsActivity";

	/**
	 * Handles a tab button: flips to its page, then recomputes the OK count and the select-all
	 * label from that page's adapter, since each page keeps its own selection set.
	 */
	class TabClickListener implements View.OnClickListener {
		private int mFlipViewIndex;

		TabClickListener(int index) {
			mFlipViewIndex = index;
		}

		@Override
		public void onClick(View v) {
			// The count is reset to (0) first and only replaced when the page's set is non-empty,
			// so a page with no picks shows zero.
			mBtnOk.setText(String.format(mCurrentSelect, "("
					+ "0" + ")"));

			switchLayoutStateTo(mFlipViewIndex);
			tabWidget.setCurrentTab(mFlipViewIndex);
			
			if(mFlipViewIndex == 0)
			{
				if(mfilterSelectContactAdapter.selectNums.size() > 0)
				{
					mBtnOk.setText(String.format(mCurrentSelect, "("
							+ mfilterSelectContactAdapter.selectNums.size() + ")"));
					
				}
				
				// The button offers select-all when the list has no adapter, no rows or no picks,
				// and offers cancel otherwise; selectAll records which action the next press
				// performs.
				if(mListView.getAdapter() == null || mListView.getAdapter().getCount() <= 0 ||
						mfilterSelectContactAdapter.selectNums.size() <= 0)
				{
					selectAll = true;
					mBtnCancle.setText(R.string.select_all);
				}else{
					selectAll = false;
					mBtnCancle.setText(R.string.select_cancle);
				}
			}else if(mFlipViewIndex == 1)
			{
				if(mAdapter.selectNums.size() > 0)
				{
					mBtnOk.setText(String.format(mCurrentSelect, "("
							+ mAdapter.selectNums.size() + ")"));
				}
				
				// Same rule for the group page, counting rows through the group adapter.
				if(mAdapter.getChildrenCount() <= 0 ||
						mAdapter.selectNums.size() <= 0)
				{
					selectAll = true;
					mBtnCancle.setText(R.string.select_all);
				}else{
					selectAll = false;
					mBtnCancle.setText(R.string.select_cancle);
				}
			}

		}
	}

	MainTabWidget tabWidget;
	Button mSelectContactsAllBtn;
	Button mSelectContactsGroupBtn;
	
	private Context mContext;

	// 两个状态 0 全部联系人 1 群组
	private ViewFlipper viewFlipper;

	/**
	 * Index of the flipper child on screen; after start-up only switchLayoutStateTo changes it, so
	 * it stays equal to the flipper's position.
	 */
	int mCurrentLayoutState = 0;

	/**
	 * Latest search result handed over by OnDataChange; it is guarded by this activity's lock
	 * because onDestroy also clears it.
	 */
	public Vector mTempItemList = null;

	protected SearchBar mSearchBar;
	private EditText mSearchInput;

	/**
	 * Adapter over all contacts, one row per number; mfilterSelectContactAdapter is the one shown
	 * while a filter is set.
	 */
	FilterSelectContactAdapter mSelectAdapter;

	protected FilterSelectContactAdapter mfilterSelectContactAdapter;

	private Button mBtnOk;
	private Button mBtnCancle;
	private String mCurrentSelect;
	/**
	 * Scratch vector for getContactVectorByGroupID, which clears it and then replaces it with each
	 * vector it returns.
	 */
	private Vector mRawContactId;
	Vector noGroupContactInfo;// 无分组联系人
	private Vector contactVector;// 全部联系人
	private Vector allGroupMembersVector;// 分组成员集合

	private RelativeLayout mLayoutNoData = null; // 没有联系人时空界面
	private View mLayoutHasData = null;
	private RelativeLayout mLayoutNoDataGroups = null;
	private View mLayoutHasDataGroups = null;
	private View mLayoutOpt = null;

	/**
	 * True when the next press of the select-all button selects everything, false when it clears
	 * the selection.
	 */
	private boolean selectAll;
	
	ExpandableListView mExpandableList;
	/**
	 * Parallel lists for the expandable list: group.get(i) is a GroupParentInfo and child.get(i)
	 * is its row list, always added together by addChildInfo.
	 */
	List group, child;
	SelectGroupContactsAdapter mAdapter;

	/**
	 * 有多个号码的联系人按号码拆成多条，并重新编号
	 */
	private Vector ContactInfoIteratorAll(Vector mRawContactId)
			throws CloneNotSupportedException {
		// union is the running row index across all contacts. Example: A with no number, B with
		// two and C with one give A index 0 and numberIndex -1, B clones "B n1" and "B n2" at 1
		// and 2 with numberIndex 0 and 1, and C index 3 with numberIndex 0.
		int union = 0;
		Vector mDate = new Vector();
		for (Object obj : mRawContactId) {
			final ContactInfo2 itemInfo = (ContactInfo2) obj;
			int contactNumsCount = itemInfo.numbers.size();
			if (contactNumsCount > 1) {
				for (int j = 0; j < contactNumsCount; j++) {
					// Each number gets its own clone so the rows can carry different indexes and
					// names; contacts with zero or one number are added as the original object and
					// changed in place.
					ContactInfo2 jj = (ContactInfo2) itemInfo.clone();
					jj.listIndex = union;
					jj.displayName = jj.displayName + " "
							+ ((ContactNumber) itemInfo.numbers.get(j)).number;
					jj.setNumberIndex((byte) j);
					mDate.add(jj);
					union++;
				}
			} else {
				if (contactNumsCount == 0) {
					itemInfo.listIndex = union;
					itemInfo.setNumberIndex((byte) -1);
					mDate.add(itemInfo);
				} else {
					itemInfo.listIndex = union;
					itemInfo.setNumberIndex((byte) 0);
					mDate.add(itemInfo);
				}
				union++;
			}
		}
		return mDate;
	}

	/**
	 * 按联系人名字排序
	 * 
	 * @param mRawContactId
	 */
	private void SortByName(Vector mRawContactId) {
		// A null vector is left unsorted and no exception is raised.
		if (mRawContactId != null) {
			Collections.sort(mRawContactId, new ContactNameComparator());
		}
	}

	private void addChildInfo(GroupParentInfo parentinfo,
			Vector childlist) {
		// Elements are copied into a fresh list, so clearing the source vector later does not
		// empty a group already added. A null childlist leaves the child count unchanged, yet an
		// empty row list is still added so group and child stay aligned.
		List childItems = new ArrayList();

		if (childlist != null) {
			parentinfo.setChildCount(childlist.size());

			for (Object obj : childlist) {
				childItems.add(obj);
			}
		}

		group.add(parentinfo);
		child.add(childItems);

	}


	/**
	 * Builds the sorted, per-number row list for one group and appends each named member to
	 * allGroupMembersVector, which initializeData later subtracts from all contacts. Returns null
	 * only before initView has created mRawContactId.
	 */
	private Vector getContactVectorByGroupID(int groupid) {
		if (mRawContactId == null) {
			return null;
		}
		mRawContactId.clear();
		HashSet han = GroupCache.getGroupIdsOfContact(groupid);
		if (han != null) {
			Iterator its = han.iterator();
			while (its.hasNext()) {
				Integer rawcontactid = (Integer) its.next();
				ContactInfo2 info = ContactDataManager
						.getContactInfo(rawcontactid.intValue());
				// Members with a null or empty name are left out of both vectors.
				if (info.getName() != null && !info.getName().equals("")) {
					mRawContactId.add(info);
					allGroupMembersVector.add(info);
				}
			}
		}
		// Sorting comes before splitting so each contact's number rows stay next to each other and
		// in number order.
		try {
			SortByName(mRawContactId);
			mRawContactId = ContactInfoIteratorAll(mRawContactId);

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return mRawContactId;

	}

	/**
	 * Adds a header and member rows for each group id in GroupCache order, then a last header with
	 * id -1 holding the contacts that belong to no group.
	 */
	private void initializeData() {
		HashMap<Integer, GroupInfo> groups = new HashMap<Integer, GroupInfo>();
		ArrayList groupids = new ArrayList();
		GroupCache.getGroupOrder(groupids);
		GroupCache.getGroupInfos(groups);
		if (groupids != null && groups != null) {
			int size = groupids.size();
			for (int i = 0; i < size; i++) {
				int gid = (Integer) groupids.get(i);
				GroupInfo cg = groups
						.get(gid);
				String groupName = cg == null ? null : cg.name;

				// Negative ids and ids with no GroupInfo are skipped.
				if (gid >= 0 && groupName != null) {
					GroupParentInfo parentinfo = new GroupParentInfo(
							gid, groupName, 0);
					addChildInfo(parentinfo, getContactVectorByGroupID(gid));
				}
			}
			if(allGroupMembersVector != null)
			{
				Vector vlist = new Vector();
				// 所有联系人中去掉已分组的成员，即无分组联系人
				vlist = ContactDataManager
						.getAllContacts();
				if (vlist != null && vlist.size() > 0) {
					// Drops the first entry of getAllContacts, as initView does for the flat list.
					vlist.remove(0);
					int count = allGroupMembersVector.size();
					// A contact in several groups is listed once per group in
					// allGroupMembersVector; after its first removal the contains check turns the
					// extra entries into no-ops.
					for (int k = 0; k < count; k++) {
						boolean b = vlist
								.contains(allGroupMembersVector
										.get(k));
						if (b) {
							vlist.removeElement(allGroupMembersVector
									.get(k));
						}
					}
					try {
						addChildInfo(
								new GroupParentInfo(-1L, mContext
										.getString(R.string.group_no_group), 0),
								ContactInfoIteratorAll(vlist));
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
			// Hands the full-list adapter's items to ContactDataManager; this relies on initView
			// having built mSelectAdapter before it calls initializeData.
			ContactDataManager
					.setContactItems(mSelectAdapter.getItems());
		}

	}

	private void showSearchMode() {
		mSearchBar.setVisibility(View.GONE);
		mSearchBar.hideInputMethod();
	}

	protected Handler filterHandler = new SelectContactsMMSFilterHandler(this);
	public Runnable updateSearchUIRunnable = new SelectContactsMMSUpdateSearchRunnable(this);
	Handler mhandler = new SelectContactsMMSHandler(this);

	@Override
	public void OnDataChange(int type, int state, Object darry) {
		// Only type 1 events are handled; the new list replaces the old one under the lock, and
		// the UI refresh is posted to filterHandler instead of running on the caller's thread.
		if (type == 1) {
			synchronized (this) {
				if (mTempItemList != null) {
					mTempItemList.clear();
					mTempItemList = null;
				}
				mTempItemList = (Vector) darry;
				filterHandler.post(updateSearchUIRunnable);
			}
		}
	}

	@Override
	protected void initView() {
		mContactPhotoLoader = new ContactPhotoLoader(this,
				R.drawable.default_contact_icon);
		mRawContactId = new Vector();
		noGroupContactInfo = new Vector();
		contactVector = new Vector();
		allGroupMembersVector = new Vector();
		viewFlipper = (ViewFlipper) findViewById(R.id.selectcontactsflipper);
		mSearchBar = (SearchBar) findViewById(R.id.contacts_search_bar);
		mSearchBar.findViewById(R.id.btn_search_close).setVisibility(View.GONE);
		mSearchBar.setVisibility(View.VISIBLE);
		mSearchInput = (EditText) findViewById(R.id.search_input);
		// TYPE_NULL keeps the soft keyboard from opening for the search field.
		mSearchInput.setInputType(InputType.TYPE_NULL);
		mSearchBar.init(this);

		showSearchMode();
		mListView = (ListView) findViewById(R.id.list_contact);

		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnCancle = (Button) findViewById(R.id.btn_selectall);
		mListView.setOnScrollListener(this);

		contactVector = ContactDataManager
				.getAllContacts();
		// A null or empty result leaves mSelectAdapter null, and updateView then shows the
		// no-contacts layout.
		if (contactVector != null && contactVector.size() > 0) {
			contactVector.remove(0);
			try {
				mSelectAdapter = new FilterSelectContactAdapter(
						mContactPhotoLoader, this,
						ContactInfoIteratorAll(contactVector), -1, null,
						mBtnOk, mBtnCancle);
				// The adapter holds the new vector returned by ContactInfoIteratorAll, so the
				// source vector is cleared and dropped here.
				contactVector.clear();

				contactVector = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 显示界面的初始化
		if (mSelectAdapter != null) {
			mListView.setAdapter(mSelectAdapter);
		}
		// The filter adapter starts with no items; textChange fills it.
		mfilterSelectContactAdapter = new FilterSelectContactAdapter(
				mContactPhotoLoader, this, null, -1, null, mBtnOk, mBtnCancle);

		ContactSelectSet ContactSet = ContactSelectSet
				.fromIntent(getIntent());
		// Button listeners, the group page and super.initView are set up only inside this branch,
		// when the launching intent carries a contact set.
		if (ContactSet != null && ContactSet.getContactSet() != null) {
			if (mSelectAdapter != null) {
				mSelectAdapter.selectNums = ContactSet.getContactSet();
			}
			if (mfilterSelectContactAdapter != null) {
				mfilterSelectContactAdapter.selectNums = ContactSet.getContactSet();
			}
			int nums = ContactSet.getContactSet().size();
			// mCurrentSelect is a format string loaded in onCreate before initView runs; with 3
			// preset numbers its placeholder becomes "(3)".
			mBtnOk.setText(String.format(mCurrentSelect, "(" + nums + ")"));
			if (nums > 0) {
				mBtnCancle.setText(R.string.select_cancle);
				selectAll = false;
			} else {
				mBtnCancle.setText(R.string.select_all);
				selectAll = true;
			}
			mBtnOk.setOnClickListener(this);
			mBtnCancle.setOnClickListener(this);

			mCurrentLayoutState = 0;

			mExpandableList = (ExpandableListView) findViewById(R.id.contactsgrouplist);

			group = new ArrayList();
			child = new ArrayList();

			initializeData();
			mAdapter = new SelectGroupContactsAdapter(
					mContactPhotoLoader, mContext, group, child,mBtnOk,mBtnCancle);
			mExpandableList.setAdapter(mAdapter);
			// The group page always starts with an empty selection, while the list page takes the
			// intent's set.
			mAdapter.selectNums = new HashSet();
			mExpandableList.setCacheColorHint(0);
			super.initView();
		}
	}

	@Override
	public void onClick(View v) {	
		
		// Hides the soft keyboard before either button acts.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
		
		switch (v.getId()) {
		case R.id.btn_ok:
			Bundle data = new Bundle();
			Intent intent = new Intent();
			// Only the selection of the page on screen is returned; picks made on the other page
			// are left out.
			if (mCurrentLayoutState == 0) {
				data.putSerializable("CONTACT_SET", new ContactSelectSet(
						mfilterSelectContactAdapter.selectNums));
			} else if (mCurrentLayoutState == 1) {
				data.putSerializable("CONTACT_SET", new ContactSelectSet(
						mAdapter.selectNums));
			}
			intent.putExtra("BUNDLE", data);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_selectall:
			
			if (mCurrentLayoutState == 0) {
				String filter = mSearchBar.getText();
				
				// With an empty filter the full list toggles on whether anything is selected. Any
				// other value, null included, toggles on selectAll and changes only the filter
				// adapter's set.
				if (filter != null && filter.equals("")) {
					if (mSelectAdapter.selectNums.size() > 0) {
						mSelectAdapter.selectNums.clear();
						selectAll = true;
						mBtnCancle.setText(R.string.select_all);
					} else {
						mSelectAdapter.selectAllContacts();
						selectAll = false;
						mBtnCancle.setText(R.string.select_cancle);
					}

					mSelectAdapter.notifyDataSetChanged();
				} else {
					if(selectAll){
						mfilterSelectContactAdapter.selectAllContacts();
						selectAll = false;
						mBtnCancle.setText(R.string.select_cancle);
					}else{
						mfilterSelectContactAdapter.selectNums.clear();
						selectAll = true;
						mBtnCancle.setText(R.string.select_all);
					}
					mfilterSelectContactAdapter.notifyDataSetChanged();
				}
				// In both branches the count shown is read from mSelectAdapter's set.
				mBtnOk.setText(String.format(mCurrentSelect, "("
						+ mSelectAdapter.selectNums.size() + ")"));
			} else if (mCurrentLayoutState == 1) {
				if (mAdapter.selectNums.size() > 0) {
					mAdapter.selectNums.clear();
					// setGroupsChecked gets the value selectAll held before this press, because
					// selectAll is set to true only afterwards.
					mAdapter.setGroupsChecked(selectAll);
					selectAll = true;
					mBtnCancle.setText(R.string.select_all);
				} else {
					mAdapter.selectAllContacts();
					selectAll = false;
					mBtnCancle.setText(R.string.select_cancle);
				}
				mAdapter.notifyDataSetChanged();
				mBtnOk.setText(String.format(mCurrentSelect, "("
						+ mAdapter.selectNums.size() + ")"));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		// Registers for ContactDataManager events before any search can start; onDestroy removes
		// the listener.
		ContactDataManager.addListener(this);

		setContentView(R.layout.layout_select_contactmsg);
		// Must be loaded before initView, which formats it.
		mCurrentSelect = getResources().getString(R.string.selectcontacts_confirm);
		initView();
		LayoutInflater inflater = getLayoutInflater();
		tabWidget = (MainTabWidget) findViewById(R.id.selecttabs);
		mSelectContactsAllBtn = (Button) inflater.inflate(R.layout.tabwidget_title, tabWidget, false);
		mSelectContactsGroupBtn = (Button) inflater.inflate(R.layout.tabwidget_title, tabWidget, false);

		findViewById(R.id.selectcontactsback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSelectContactsAllBtn.setText(R.string.select_contacts_all);
		tabWidget.addView(mSelectContactsAllBtn);
		mSelectContactsAllBtn.setOnClickListener(new TabClickListener(0));

		mSelectContactsGroupBtn.setText(R.string.select_contacts_group);
		tabWidget.addView(mSelectContactsGroupBtn);
		mSelectContactsGroupBtn.setOnClickListener(new TabClickListener(1));

		// The starting backgrounds show the all-contacts tab as pressed, matching
		// mCurrentLayoutState 0.
		mSelectContactsAllBtn.setBackgroundResource(R.drawable.btn_title_mid_press);
		mSelectContactsGroupBtn.setBackgroundResource(R.drawable.btn_title_right_normal);

		tabWidget.setCurrentTab(mCurrentLayoutState);

		mLayoutNoData = (RelativeLayout) findViewById(R.id.layout_nocontacts);
		mLayoutHasData = findViewById(R.id.framelayout_contact);
		mLayoutNoDataGroups = (RelativeLayout) findViewById(R.id.layout_nogroups);
		mLayoutHasDataGroups = findViewById(R.id.contactsgrouplist);
		mLayoutOpt = findViewById(R.id.selectcontactopt);

		updateView();
	}

	@Override
	protected void onDestroy() {
		
		// Stops photo loading and unregisters from ContactDataManager before the adapters are
		// released.
		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.stop();
		}
		ContactDataManager.removeListener(this);

		if (mfilterSelectContactAdapter != null) {
			mfilterSelectContactAdapter.release();
			mfilterSelectContactAdapter = null;
		}
		if (mSelectAdapter != null) {
			mSelectAdapter.clearItems();
			mSelectAdapter = null;
		}
		// Takes the same lock as OnDataChange when clearing the pending result list.
		synchronized (this) {
			if (mTempItemList != null) {

				mTempItemList.clear();
				mTempItemList = null;
			}
		}

		if (mListView != null) {

			mListView = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {		
		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.resume();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Steps the flipper one child per loop turn so the counter and the shown child move together;
	 * going from 0 to 1 calls showNext once, and from 1 to 0 calls showPrevious once.
	 */
	public void switchLayoutStateTo(int mState) {
		while (mCurrentLayoutState != mState) {
			if (mCurrentLayoutState > mState) {
				mCurrentLayoutState--;
				viewFlipper.showPrevious();
			} else {
				mCurrentLayoutState++;
				viewFlipper.showNext();
			}
		}
	}

	@Override
	public void textChange(String s) {
		// An empty string brings back the full list. Any other value, null included, clears and
		// refilters the filter adapter and starts searchContacts, whose results come back through
		// OnDataChange.
		if (s != null && s.equals("")) {
			mfilterSelectContactAdapter.clearItems();
			mListView.setAdapter(mSelectAdapter);
		} else {
			mfilterSelectContactAdapter.clearItems();
			mfilterSelectContactAdapter.setFilter(s);
			mListView.setAdapter(mfilterSelectContactAdapter);
			
			ContactDataManager.searchContacts(s);
		}

	}

	public void updateSearchUI() {
		// Sends message 0 to filterHandler, which handles the refresh.
		filterHandler.sendEmptyMessage(0);
	}
	public void updateView(){
		// The empty layout shows when there is no adapter or it has no rows, and mLayoutOpt is
		// hidden along with the list.
		if (mSelectAdapter != null && mSelectAdapter.getCount() > 0) {
			mLayoutNoData.setVisibility(View.GONE);
			mLayoutHasData.setVisibility(View.VISIBLE);
			mLayoutOpt.setVisibility(View.VISIBLE);
		} else {
			mLayoutNoData.setVisibility(View.VISIBLE);
			mLayoutHasData.setVisibility(View.GONE);
			mLayoutOpt.setVisibility(View.GONE);
		}
	}
	public void updateViewGroup(){
		// Same switch for the group page, based on the group count; it shares mLayoutOpt with
		// updateView, so whichever runs last decides that layout's visibility.
		if (mAdapter.getGroupCount() > 0) {
			mLayoutNoDataGroups.setVisibility(View.GONE);
			mLayoutHasDataGroups.setVisibility(View.VISIBLE);
			mLayoutOpt.setVisibility(View.VISIBLE);
		} else {
			mLayoutNoDataGroups.setVisibility(View.VISIBLE);
			mLayoutHasDataGroups.setVisibility(View.GONE);
			mLayoutOpt.setVisibility(View.GONE);
		}
	}
}
