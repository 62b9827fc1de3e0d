/*
 * Lets the user pick a contact phone's label as a quick number from a ruler-indexed list of all
 * contacts, with a search mode that swaps in a filter adapter. onCreate builds the views, then the
 * adapter, then the search bar, and registers for DataCenter changes, which onDestroy drops.
 * Search text goes to DataCenter.searchContactList, and a type-1 data change brings back the
 * result Vector. That Vector replaces mTempItemList under a lock, and posting
 * updateSearchUIRunnable shows it. getQuickNumber returns the chosen phone's label under
 * "quick_number" for ACTION_PICK launches.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.QuickNumberSelectAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.RulerView;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;

import java.util.Vector;

public class SelectQuickNumberActivity extends BaseContactRulerActivity
		implements View.OnClickListener, DataChangeListener {
	/**
	 * 列表搜索框
	 */
	private LinearLayout mTopSearchBar;

	/** 列表的全部数据加载适配器 */
	QuickNumberSelectAdapter mSelectQuickNumberAdapter;

	protected ContactPhotoLoader mContactPhotoLoader;

	/**
	 * 获取未添加成好友的吐吐用户的所有联系人
	 * 
	 * @return Vector
	 */
	private Vector getNotFriendList() {
		Vector allContacts = DataCenter.getAllContacts();
		Vector notFriendsList = new Vector();
		int i = 0;

		// A null result from getAllContacts leaves the count at 0, giving an empty list.
		if (allContacts != null)
			i = allContacts.size();

		for (int j = 0; j < i; j++) {
			ContactInfo3 contactInfo = (ContactInfo3) allContacts.get(j);
			// Contacts with contactId -1 are skipped; the source Vector is then cleared after
			// copying.
			if (contactInfo.contactId != -1)
				notFriendsList.add(contactInfo);
		}

		if (allContacts != null)
			allContacts.clear();

		return notFriendsList;

	}

	final void getQuickNumber(ContactInfo3 quickContactInfo) {
		hideInputMethod();
		// The method always finishes. A missing contact or selected phone gives RESULT_CANCELED,
		// and a non-PICK action finishes without setting a result.
		if (quickContactInfo == null || quickContactInfo.getSelectedPhone() == null) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			String action = getIntent().getAction();
			if (Intent.ACTION_PICK.equals(action)) {
				Intent intent = new Intent();
				intent.putExtra("quick_number",
						quickContactInfo.getSelectedPhone().label);
				setResult(Activity.RESULT_OK, intent);
			}
		}
		finish();
	}

	@Override
	protected int getContactOffset() {
		return 2;
	}

	/**
	 * Uses mListView and rulerView, so initView must run first. The adapter is given the full
	 * getAllContacts() result.
	 */
	protected void initAdapter() {
		mContactPhotoLoader = new ContactPhotoLoader(this,
				R.drawable.default_contact_icon);
		mSelectQuickNumberAdapter = new QuickNumberSelectAdapter(
				mContactPhotoLoader, this, DataCenter.getAllContacts(), false);
		mListView.setAdapter(mSelectQuickNumberAdapter);
		mListView.setOnScrollListener(this);

		rulerView.initialContactScroll(this);

		setNormalListListener();
	}

	protected void initView() {
		setContentView(R.layout.layout_select_quick);
		mListView = (ListView) findViewById(R.id.list_contact);
		rulerView = (RulerView) findViewById(R.id.contact_ruler_view);
		refreshFirstText();

		mTopSearchBar = (LinearLayout) findViewById(R.id.top_search_bar);
		View closeSearchButton = mTopSearchBar
				.findViewById(R.id.btn_search_close_top);
		closeSearchButton.setVisibility(View.GONE);

		View view = findViewById(R.id.btn_title_back);
		view.setOnClickListener(this);

	}

	/**
	 * handle click event
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_title_back) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (view.getId() == R.id.search_input_top) {
			showSearchMode();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Search mode starts off each time the activity is created.
		mIsSearchMode = false;
		initView();
		initAdapter();
		initSearchBar();
		DataCenter.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsSearchMode = false;
		// After this, OnDataChange no longer receives DataCenter callbacks for this activity.
		DataCenter.unregisterObserver(this);

		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mContactPhotoLoader != null)
			mContactPhotoLoader.resume();
	}

	/**
	 * 设置普通列表的listener
	 * 
	 */
	protected void setNormalListListener() {

		mListView.setOnItemClickListener(new SelectQuickNumberItemClickListener(
				this));

	}

	/**
	 * 设置搜索列表的listener
	 * 
	 */
	protected void setSearchListListener() {
		mListView.setOnItemClickListener(new SelectQuickNumberFilterItemClickListener(
				this));

	}

	@Override
	public void OnDataChange(int type, int flags, Object obj) {
		// Only type 1 is handled, and only while isActivityRun. The old temporary list is emptied
		// before the new Vector takes its place under the activity lock, and the search UI refresh
		// is posted to filterHandler.
		super.OnDataChange(type, flags, obj);
		switch (type) {
		case 1:
			if (!isActivityRun) {
				return;
			}
			synchronized (this) {
				if (mTempItemList != null) {
					mTempItemList.clear();
					mTempItemList = null;
				}
				mTempItemList = (Vector) obj;

			}
			filterHandler.post(updateSearchUIRunnable);

			break;
		}

	}

	/**
	 * 
	 * 搜索框内容变化时回调，根据输入内容更新搜索结果。
	 */
	@Override
	public void textChange(String text) {
		updateSearchText(text);
	}

	/**
	 * 根据搜索框的内容来更新搜索结果
	 * 
	 * @param text
	 */
	private void updateSearchText(String text) {

		// Only an empty, non-null string returns to the normal list. A null text takes the else
		// branch and is passed to the filter and to the search.
		if (text != null && text.equals("")) {
			mfilterAdapter.clearItems();

			// 切换为普通列表
			mListView.setAdapter(mSelectQuickNumberAdapter);
			setNormalListListener();
		} else {

			// 设置搜索文本为适配器参数
			mfilterAdapter.setFilter(text);
			// 回调DataCenter的方法，进行搜索
			DataCenter.searchContactList(text);
			mListView.setAdapter(mfilterAdapter);
			// 切换为搜索结果列表
			setSearchListListener();
		}

	}

}
