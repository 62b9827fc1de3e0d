/*
 * Shows the friend list for inviting, with a header row that switches the same ListView into
 * search mode. Two adapters share one avatar loader; searchMode decides whether typed text filters
 * through DataCenter, and leaving search restores the friend adapter. The activity registers with
 * UIEventCenter in onCreate and unregisters in onDestroy, and onEvent turns events into friend
 * list reloads or handler messages. Scrolling hides the keyboard and leaves search when the query
 * is empty, and every resume leaves search mode.
 */
package com.quararex.tt.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.newmessage.adapter.ContactListAdapter;
import com.quararex.tt.newmessage.adapter.SearchResultAdapter;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SDKInviteListActivity extends BaseTTActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, EventObserver {

	private String	tag = "SDKInviteListActivity";

	/**
	 * Set by startSearch and cleared by exitSearchMode; while false, onSearchTextChanged ignores
	 * text changes.
	 */
	public boolean searchMode;

	ListView listView;
	List friendList = new ArrayList();
	List searchResults = new ArrayList();
	EditText searchInput;
	ContactListAdapter friendAdapter;
	SearchResultAdapter searchAdapter;

	private Button backButton;
	private LinearLayout searchBar;
	private RelativeLayout searchHeader;
	private Button cancelButton;
	private FriendPicLoader iconLoader;
	private Handler handler = new InviteHandler(this);

	/**
	 * Only the exact empty string counts as cleared, restoring the friend adapter and dropping
	 * results; any other value, null included, is passed to DataCenter.searchContactList and the
	 * search adapter is shown.
	 */
	private void applyFilter(String filterText) {
		if ((filterText != null) && filterText.equals("")) {
			searchAdapter.setData(null);
			listView.setAdapter(friendAdapter);
		} else {
			DataCenter.searchContactList(filterText);
			listView.setAdapter(searchAdapter);
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listview_firend);
		listView.setAdapter(null);
		listView.setOnScrollListener(this);

		searchBar = (LinearLayout) findViewById(R.id.top_search_bar);
		searchInput = (EditText) findViewById(R.id.edittext_search);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout listheader = (LinearLayout) inflater.inflate(
				R.layout.searchbar_makefriend, null);
		// The header takes list position 0, so positions reported to ItemClickListener count it.
		listView.addHeaderView(listheader);
		searchHeader = (RelativeLayout) listheader.findViewById(R.id.list_header);
	}

	/**
	 * Called after setListeners in onCreate; the text watcher reaches the adapters only through
	 * onSearchTextChanged, which does nothing until searchMode is set.
	 */
	private void initAdapters() {

		iconLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);

		this.friendAdapter = new ContactListAdapter(this, this.friendList, null);
		this.friendAdapter.setAvatarLoader(this.iconLoader);
		this.friendAdapter.setSelectable(false);
		this.friendAdapter.setShowIndex(false);

		this.searchAdapter = new SearchResultAdapter(this, this.searchResults);
		this.searchAdapter.setAvatarLoader(this.iconLoader);
		this.searchAdapter.setSelectable(false);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		searchHeader.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	final void onDataLoaded() {
	}

	private void showFriendList() {
		FriendListLoader.loadOnlyFriendList();
		listView.setAdapter(friendAdapter);

		notifyAdapterChanged();
	}

	final void notifyAdapterChanged() {
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Both null checks let this run from onResume or cancel before the views and adapters exist.
	 */
	protected void exitSearchMode() {
		if ((this.searchAdapter != null) && (this.listView != null)) {
			this.searchAdapter.setData(null);
			this.listView.setAdapter(this.friendAdapter);
			this.searchMode = false;
			showHeader();
		}
	}

	public void onSearchTextChanged(String filterText) {
		if (this.searchMode) {
			Logger.debug(this.tag,
					"text changed,filter text is " + filterText);
			applyFilter(filterText);
		}
	}

	protected void showHeader() {
		hideInputMethod();
		this.searchHeader.setVisibility(View.VISIBLE);
		this.searchBar.setVisibility(View.GONE);
	}

	/**
	 * startSearch sets searchMode first, so the clearing here happens with filtering already
	 * active.
	 */
	protected void enterSearchMode() {
		this.searchHeader.setVisibility(View.GONE);
		this.searchBar.setVisibility(View.VISIBLE);

		showSearchKeyboard();
		clearSearchText();
	}

	protected void startSearch() {
		this.searchMode = true;
		enterSearchMode();
	}

	public final void showSearchKeyboard() {
		this.searchInput.requestFocus();
		((InputMethodManager) getSystemService("input_method"))
				.showSoftInput(this.searchInput, 0);
	}

	public void clearSearchText() {
		this.searchInput.setText(null);
	}

	/**
	 * The base class handles the click first; unlisted ids fall to default and do nothing more
	 * here.
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.list_header:
			startSearch();
			break;
		case R.id.btn_cancel:
			exitSearchMode();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttsdk_invite_friendlist);
		initViews();
		setListeners();
		initAdapters();

		// Paired with the unregister in onDestroy so events stop once the screen is gone.
		UIEventCenter.registerObserver(this);
		showFriendList();
	}

	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
	}

	/**
	 * Most event codes are forwarded as handler messages with the same code, except 8212, which is
	 * sent as message 24 and only when data is non-null. Codes 8202 to 8205, 8225 and 8226 reload
	 * the friend list only when arg1 is 1.
	 */
	public void onEvent(int type, int arg1, Object data) {
		switch (type) {
		case 8194: {
			FriendListLoader.loadOnlyFriendList();
			handler.post(refreshRunnable);
			break;
		}
		case 8195: {
			Message message = handler.obtainMessage(8195);
			message.setData((Bundle) data);
			handler.sendMessage(message);
			break;
		}
		case 8197: {
			Message message = handler.obtainMessage(8197);
			Bundle bundle = new Bundle();
			// data must be a Boolean; a null value throws when unboxed.
			bundle.putBoolean("bSuccess", (Boolean) data);
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		}
		case 8199: {
			Message message = handler.obtainMessage(8199);
			handler.sendMessage(message);
			break;
		}
		case 8201:
			FriendListLoader.loadOnlyFriendList();
			break;
		case 8202:
		case 8203:
		case 8204:
		case 8205:
		case 8225:
		case 8226:
			if (arg1 == 1) {
				FriendListLoader.loadOnlyFriendList();
			}
			break;
		case 8212:
			if (data != null) {
				Message msg = handler.obtainMessage(24);
				msg.setData((Bundle) data);
				handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any scroll state change while the search bar is visible in search mode hides the keyboard,
	 * and an empty query also leaves search mode.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (searchInput != null && searchInput.getVisibility() == View.VISIBLE
				&& searchMode) {
			hideInputMethod();

			if (TextUtils.isEmpty(searchInput.getText())) {
				exitSearchMode();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so the list always reopens on
		// the friend adapter.
		exitSearchMode();
	}

	/**
	 * Posted when event 8194 arrives; field initializers run at construction, before onCreate.
	 */
	public Runnable refreshRunnable = new RefreshRunnable(this);

}
