/*
 * Shows the user's friends and fans in one pull-to-refresh list, and swaps between two adapters
 * when a tab is picked. switchTab sets tabIndex, which the menu, paging, refresh and scroll
 * methods read to choose the friend or fan branch. It also restores that tab's scroll position,
 * which saveScrollPosition records on pause. Loading and paging go through FriendManager's static
 * calls, and results come back through onResult and OnDataChange. These either reload the lists or
 * post to the handler, so view updates run from the handler's queue. Tab labels, the empty panel
 * and the header and footer states are recomputed from the two lists and FriendManager's flags.
 */
package com.quararex.tt.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.baseui.MainTabWidget;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.core.account.FriendManager;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.adapter.FanListAdapter;
import com.quararex.tt.friend.adapter.FriendListAdapter;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.mmstransaction.MessagingNotification;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FriendFollowActivity extends FriendBaseActivity
		implements View.OnClickListener, ResultCallback, DataChangeListener {
	private String logTag = "FriendFollowActivity";
	private MainTabWidget tabWidget;
	private Button friendTabButton, fanTabButton;
	PullToRefreshListView listView;
	private TextView emptyText;
	private Button makeFriendButton;
	private Button backButton;
	private FriendPicLoader picLoader;
	int tabIndex;
	// scroll position saved per tab: 0 = friends, 1 = fans
	private int[] savedFirstPositions = new int[2];
	/**
	 * Pixel offset of the first visible row per tab, used with savedFirstPositions by
	 * setSelectionFromTop in switchTab.
	 */
	private int[] savedTops = new int[2];
	/**
	 * The adapter is built over this same list instance, so code that fills it must call
	 * refreshFriendList or refreshAll before the view shows the change.
	 */
	List friendList = new ArrayList();
	FriendListAdapter friendAdapter;

	List fanList = new ArrayList();
	FanListAdapter fanAdapter;

	/**
	 * Row last resolved by getItemId or buildContextMenu; it is kept so a menu action can act on
	 * the row that was long-pressed.
	 */
	private FriendInfo currentItem = null;

	private Handler handler = new FriendFollowHandler(this);

	ContactInfo2 dataProvider = null;

	private void handleIntent(Intent intent) {
		// The fan tab opens only when the IS_NEW_FAN extra is true; a null intent or a missing
		// extra falls back to the friends tab.
		if ((intent != null && intent.getBooleanExtra("IS_NEW_FAN", false)) == true) {
			switchTab(1);
		} else {
			switchTab(0);
		}
	}

	final void buildContextMenu(ContextMenu menu, int position) {
		// List positions count header rows, so they are shifted to adapter indexes; with one
		// header view, list position 3 becomes adapter item 2.
		position -= listView.getHeaderViewsCount();
		// getItemId also sets currentItem, so the chosen row is known before any menu item is
		// picked.
		friendId = getItemId(position);
		menu.setHeaderTitle(R.string.dialog_longclick_title);
		switch (tabIndex) {
		case 0:
			menu.add(0, 2, 0, R.string.friend_menu_call);
			menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
			menu.add(0, 5, 2, R.string.friend_menu_userinfo);
			menu.add(0, 6, 3, R.string.friend_menu_cancelfocus);
			menu.add(0, 21, 4, R.string.friend_menu_blackreport);
			break;
		case 1:
			this.currentItem = ((FriendInfo) this.fanAdapter.getItem(position));
			// For fans, the call option is added only when the contact type equals 3; the other
			// fan options are always offered.
			if (ContactDataProvider.getContactType(this.currentItem.userId) == 3) {
				menu.add(0, 2, 0, R.string.friend_menu_call);
			}
			menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
			menu.add(0, 5, 2, R.string.friend_menu_userinfo);
			menu.add(0, 21, 3, R.string.friend_menu_blackreport);
			break;
		}
	}

	/**
	 * Returns 0 when the adapter yields no item at that position or tabIndex is neither 0 nor 1.
	 */
	final long getItemId(int position) {
		long itemId = 0;
		if (tabIndex == 0) {
			currentItem = ((FriendInfo) friendAdapter.getItem(position));
			if (currentItem != null) {
				itemId = currentItem.userId;
			}
		} else if (tabIndex == 1) {
			currentItem = ((FriendInfo) fanAdapter.getItem(position));
			if (currentItem != null) {
				itemId = currentItem.userId;
			}
		}

		return itemId;
	}

	private void initViews() {
		emptyText = (TextView) findViewById(R.id.textview_noinfo);
		makeFriendButton = (Button) findViewById(R.id.button_makefriend);
		makeFriendButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(this);
	}

	private void initTabs() {
		tabWidget = (MainTabWidget) findViewById(R.id.tabs);

		LayoutInflater inflater = getLayoutInflater();

		friendTabButton = (Button) inflater.inflate(
				R.layout.tabwidget_title, tabWidget, false);
		tabWidget.addView(friendTabButton);
		friendTabButton.setOnClickListener(new FriendTabClickListener(this, 0));

		fanTabButton = (Button) inflater.inflate(
				R.layout.tabwidget_title, tabWidget, false);
		tabWidget.addView(fanTabButton);
		fanTabButton.setOnClickListener(new FriendTabClickListener(this, 1));
		
		friendTabButton.setBackgroundResource(R.drawable.btn_title_left_press);
		fanTabButton.setBackgroundResource(R.drawable.tab_maintitle_bg);
		

		// Runs last because switchTab needs both tab buttons, the adapters and the list already
		// created.
		handleIntent(getIntent());
	}

	final void refreshAll() {

		Logger.debug(logTag, "updateList");
		refreshFriendList();
		refreshFanList();
		updateTabsAndEmptyState();
	}

	final void refreshFriendList() {
		Logger.debug(logTag, "updateFriend");
		friendAdapter.notifyDataSetChanged();
	}

	final void refreshFanList() {
		Logger.debug(logTag, "updateFan");
		fanAdapter.notifyDataSetChanged();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new FriendItemClickListener(this));

		listView.setonRefreshListener(new FriendRefreshListener(this));

		listView.setFooterListener(new FriendFooterListener(this));

		listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	/**
	 * Labels show the count only when non-empty, e.g. a friend list of 5 uses the numbered string
	 * with 5. The empty panel replaces the list unless the account is ready and the current list
	 * has rows or is still loading, so a loading list is not shown as empty.
	 */
	final void updateTabsAndEmptyState() {
		if (friendList.size() == 0) {
			friendTabButton
					.setText(R.string.friend_tab_friend);
		} else {
			friendTabButton.setText(getResources().getString(
					R.string.friend_tab_friend_num, friendList.size()));
		}
		if (fanList.size() == 0) {
			fanTabButton.setText(R.string.friend_tab_fan);
		} else {
			fanTabButton.setText(getResources().getString(
					R.string.friend_tab_fan_num, fanList.size()));
		}
		switch (tabIndex) {
		case 0:
			if (AccountHelper.isAccountReady()
					&& (friendList.size() != 0 || FriendManager.isFriendsLoading()) == true) {
				findViewById(R.id.relativeNoCallLog).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyText
						.setText(getString(R.string.friend_tab_friend_none));
				findViewById(R.id.relativeNoCallLog).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (AccountHelper.isAccountReady()
					&& (fanList.size() != 0 || FriendManager.isFansLoading()) == true) {
				findViewById(R.id.relativeNoCallLog).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyText.setText(getString(R.string.friend_tab_fan_none));
				findViewById(R.id.relativeNoCallLog).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void initListAndLoaders() {
		listView = (PullToRefreshListView) findViewById(R.id.list_friend_list);

		picLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		picLoader.setMakeFriendPic(true);
		friendAdapter = new FriendListAdapter(this, friendList);
		friendAdapter.setPicLoader(picLoader);
		fanAdapter = new FanListAdapter(this,
				fanList);
		fanAdapter.setPicLoader(picLoader);
		listView.setFooterState(3);
	}
	
	/**
	 * If the list has no child rows, only the index is updated and the previous pixel offset is
	 * kept.
	 */
	final void saveScrollPosition() {
		savedFirstPositions[tabIndex] = listView.getFirstVisiblePosition();
		if (listView.getChildAt(0) != null) {
			savedTops[tabIndex] = listView.getChildAt(0).getTop();
		}
	}

	/**
	 * The header keeps its state 2 while the current tab is refreshing, and the pull is otherwise
	 * ended. The footer ends at 1 when more pages exist and a refresh runs, at 2 when more exist
	 * and none runs, and at 3 when nothing more exists.
	 */
	final void updateRefreshState() {
		boolean hasOldValue = false;
		boolean hasMore = false;
		switch (tabIndex) {
		case 0:
			hasOldValue = FriendManager.isFriendsRefreshing();
			hasMore = FriendManager.hasMoreFriends();
			break;
		case 1:
			hasOldValue = FriendManager.isFansRefreshing();
			hasMore = FriendManager.hasMoreFans();
			break;
		}
		if (hasOldValue == true) {
			listView.setHeaderState(2);
		} else {
			listView.completeRefresh(null);
		}
		if (hasMore == true) {
			listView.setFooterState(4);
			if (hasOldValue == true) {
				listView.setFooterState(1);
			} else {
				listView.setFooterState(2);
			}
		} else {
			listView.setFooterState(3);
		}
	}

	/**
	 * When logged out, the pull gesture is ended with completeRefresh so the header does not
	 * stay spinning.
	 */
	final void enableCurrentMode() {
		if (!AccountHelper.isLoggedIn()) {
			Toast
					.makeText(this, R.string.friend_yinyuan_unlogin,
							Toast.LENGTH_SHORT).show();
			listView.completeRefresh(null);
		} else {
			switch (tabIndex) {
			case 0:
				// These flags are what updateRefreshState reads to keep the header in its
				// refreshing state.
				FriendManager.setFriendsRefreshing(true);
				break;
			case 1:
				FriendManager.setFansRefreshing(true);
				break;
			}
		}
	}

	/**
	 * Called from onResult so the current tab's refreshing flag is cleared when that result
	 * arrives.
	 */
	private void disableCurrentMode() {
		switch (tabIndex) {
		case 0:
			FriendManager.setFriendsRefreshing(false);
			break;
		case 1:
			FriendManager.setFansRefreshing(false);
			break;
		}
	}

	final void startCurrentRefresh() {
		if (!AccountHelper.isLoggedIn()) {
			Toast
					.makeText(this, R.string.friend_yinyuan_unlogin,
							Toast.LENGTH_SHORT).show();
			listView.completeRefresh(null);
		} else {
			// Footer state 1 is set before the next page is requested for the current tab.
			listView.setFooterState(1);
			switch (tabIndex) {
			case 0:
				FriendManager.fetchMoreFriends();
				break;
			case 1:
				FriendManager.fetchMoreFans();
				break;
			}
		}
	}


	@Override
	public void OnDataChange(int type, int flag, Object data) {
		// Both cases drop the cached picture for the changed user so the next bind reloads it,
		// then post refreshRunnable instead of touching views directly. Case 63 does nothing when
		// data is null.
		switch (type) {
		case 59:
			if (flag == 0){
				if(picLoader != null){
					ChangedUserInfo changedInfo = (ChangedUserInfo)data;
					picLoader.removeImage(changedInfo.userId);
				}
				handler.post(refreshRunnable);
			}
			break;
		case 63:
			if (flag == 0) {
				if (data != null) {
					if(picLoader != null){
						FriendChangeEvent friend = (FriendChangeEvent)data;
						picLoader.removeImage(friend.userId);
					}
					handler.post(refreshRunnable);
				}
			}
			break;
		}
	}

	public final View.OnCreateContextMenuListener contextMenuListener = new FriendContextMenuListener(
			this);

	public void highlightFriendTab() {
	    friendTabButton.setBackgroundResource(R.drawable.btn_title_left_press);
	    fanTabButton.setBackgroundResource(R.drawable.tab_maintitle_bg);
	  }

	/**
	 * tab must be 0 or 1, since it indexes the two-element scroll arrays; tabIndex is assigned
	 * before those arrays are read.
	 */
	public void switchTab(int tab) {
		if (tab == 0) {
		    highlightFriendTab();
		} else if (tab == 1) {
		    highlightFanTab();
		}
		this.tabIndex = tab;
		tabWidget.setCurrentTab(tab);

		switch (tab) {
		case 0:
			// Each branch starts a load, attaches its adapter, redraws it and clears that tab's
			// refreshing flag before the scroll and indicator updates below.
			FriendManager.loadFriends();
			listView.setAdapter(friendAdapter);
			
			refreshFriendList();
			FriendManager.setFriendsRefreshing(false);
			break;
		case 1:
			FriendManager.loadFans();
	        // Opening the fan tab clears the new-fans notification.
	        MessagingNotification.cancelNewFansMessageNotification(this);
	        
			listView.setAdapter(fanAdapter);
			refreshFanList();
			FriendManager.setFansRefreshing(false);
			break;
		}
		listView.setSelectionFromTop(savedFirstPositions[this.tabIndex],
				savedTops[this.tabIndex]);
		updateTabsAndEmptyState();
		updateRefreshState();
	}

	@Override
	public void onResult(int what, int flag, Object data) {
		Message msg;
		// Some codes only reload both lists, and 32770 also posts a refresh. Codes 32784 to 32787
		// reload only when flag is 1. The remaining codes are forwarded to the handler as
		// messages, a Boolean result being wrapped under "bSuccess".
		switch (what) {
		case 28720:
		case 28729:
		case 28742:
		case 32788:
		case 32789:
		case 32790:
			FriendManager.loadFans();
			FriendManager.loadFriends();
			break;
		case 32770:
			FriendManager.loadFans();
			FriendManager.loadFriends();
			handler.post(refreshRunnable);
			break;
		case 32784:
		case 32785:
		case 32786:
		case 32787:
			if (flag == 1) {
				FriendManager.loadFans();
				FriendManager.loadFriends();
			}
			break;
		case 28728:
			disableCurrentMode();
			break;
		case 28731:
			msg = handler.obtainMessage(28731);
			msg.setData((Bundle) data);
			handler.sendMessage(msg);
			break;
		case 28732:
			msg = handler.obtainMessage(28732);
			msg.setData((Bundle) data);
			handler.sendMessage(msg);
			break;
		case 28736:
			msg = handler.obtainMessage(28736);
			Bundle b = new Bundle();
			b.putBoolean("bSuccess", (Boolean) data);
			msg.setData(b);
			handler.sendMessage(msg);
			break;
		case 28737:
			msg = handler.obtainMessage(28737);
			b = new Bundle();
			b.putBoolean("bSuccess", (Boolean) data);
			msg.setData(b);
			handler.sendMessage(msg);
			break;
		case 28739:
		case 28740:
			// 28740 is sent under 28739, so the handler treats both the same.
			msg = handler.obtainMessage(28739);
			handler.sendMessage(msg);
			break;
		}
	}

	public void highlightFanTab() {
	    friendTabButton.setBackgroundResource(R.drawable.btn_title_left_normal);
	    fanTabButton.setBackgroundResource(R.drawable.btn_title_mid_press);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.button_makefriend:
			Intent intent = new Intent();
			// Opens the main screen on tab index 3, then closes this screen.
			intent.putExtra("TAB_INDEX", 3);
			intent.setClass(FriendFollowActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(logTag, "onCreate");

		setContentView(R.layout.layout_friend_follow);
		// The order matters: the list and adapters must exist before bindListeners and initTabs
		// use them, and the empty text must exist before switchTab updates it.
		initViews();
		initListAndLoaders();
		bindListeners();
		initTabs();
		
		// Registered last, once every view the callbacks touch exists; onDestroy removes it.
		ContactDataManager.addListener(this);
	}

	public Runnable refreshRunnable = new FriendRefreshRunnable(this);

	@Override
	public void onDestroy() {
		ContactDataManager.removeListener(this);
		if (picLoader != null) {
			picLoader.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The scroll position is saved here so switchTab can restore it, and the event bus
		// registration is paired with onResume.
		saveScrollPosition();
		FriendEventBus.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (picLoader != null) {
			picLoader.resume();
		}
		FriendEventBus.register(this);
		// Both lists are reloaded on each resume, whichever tab is shown, and the refresh
		// indicators are brought back in line with FriendManager's flags.
		FriendManager.loadFriends();
		FriendManager.loadFans();
		updateRefreshState();
	}
}
