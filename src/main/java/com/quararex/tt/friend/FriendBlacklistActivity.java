/*
 * Shows the signed-in user's friend blacklist in a pull-to-refresh list and swaps in an
 * empty-state layout when there is nothing to show. onResume registers the activity on
 * FriendEventBus and asks FriendManager to refresh and load the list, and onPause unregisters it.
 * Results reach onResult, which repackages them as messages for BlacklistHandler. updateEmptyView
 * and updateListState read FriendManager's paging flags to set the header, footer and visibility.
 * The adapter is built over friendList itself, so changes to that list show up after the adapter
 * is notified.
 */
package com.quararex.tt.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.core.account.FriendManager;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.friend.util.FriendChatLauncher;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friend.widget.BlacklistAdapter;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendBlacklistActivity extends BaseTTActivity implements View.OnClickListener, ResultCallback {
	protected PullToRefreshListView listView;
	BlacklistAdapter adapter;
	List friendList = new ArrayList();
	private HashMap itemCache = new HashMap();
	private RelativeLayout emptyLayout = null;
	private View listContainer = null;
	/**
	 * Created in a field initializer, so it runs on the thread that builds the activity, which is
	 * the main thread for activities.
	 */
	private Handler handler = new BlacklistHandler(this);
	private FriendPicLoader picLoader;

	/**
	 * When logged out it shows a toast and calls completeRefresh so the list stops its refresh
	 * instead of waiting for a load that was never started.
	 */
	final void ensureLoggedIn() {
		if (AccountHelper.isLoggedIn()) {
			FriendManager.refreshBlacklist(true);
		} else {
			Toast.makeText(this, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
			listView.completeRefresh(null);
		}
	}

	private void setupListeners() {
		listView.setOnItemClickListener(new BlacklistItemClickListener(this));
		listView.setonRefreshListener(new BlacklistRefreshListener(this));
		listView.setFooterListener(new BlacklistFooterListener(this));
	}

	/**
	 * Same as startChat but passes the extra byte argument 1; positions at or past the list size
	 * are ignored.
	 */
	final void startChatWithMode(int position) {
		if (position < friendList.size())
			FriendChatLauncher.startChat(this, ((FriendInfo) friendList.get(position)).userId, 4, (byte) 1);
	}

	final void startChat(int position) {
		if (position < friendList.size())
			FriendChatLauncher.startChat(this, ((FriendInfo) friendList.get(position)).userId, 4);
	}

	/**
	 * The header is set only on the first page; later pages complete the refresh instead. When
	 * more can load, the footer ends at 1 on the first page or 2 on later ones; otherwise it is
	 * set to 3.
	 */
	final void updateListState() {
		boolean bFirst = FriendManager.isFirstPage();
		boolean bLoadingMore = FriendManager.isLoadingMore();
		if (bFirst)
			listView.setHeaderState(2);
		else
			listView.completeRefresh(null);

		// The footer state follows whether more entries can still be loaded
		if (bLoadingMore) {
			listView.setFooterState(4);

			if (bFirst)
				listView.setFooterState(1);
			else
				listView.setFooterState(2);
		} else {
			listView.setFooterState(3);
		}

	}

	final void cancelLoad() {
		FriendManager.cancelLoad();
	}

	final void showReportMenu(int position) {
		String[] univItems = getResources().getStringArray(R.array.report_friend);

		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		builder.setTitle(R.string.group_select);
		builder.setCancelable(true);
		builder.setItems(univItems, new ReportMenuClickListener(this, position));
		builder.create().show();
	}

	public void updateEmptyView() {
		updateListState();

		// A list that is still loading counts as non-empty, so the empty layout stays hidden until
		// loading ends with no entries.
		if ((this.friendList.size() != 0) || FriendManager.isLoading()) {
			// listContainer and listView come from the same view id, so this toggles the list
			// itself.
			this.emptyLayout.setVisibility(View.GONE);
			this.listContainer.setVisibility(View.VISIBLE);
		} else {
			this.emptyLayout.setVisibility(View.VISIBLE);
			this.listContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResult(int eventType, int arg1, Object arg2) {
		Message tMsg;
		switch (eventType) {
			// The result Bundle is passed through unchanged; arg2 must be a Bundle or the cast
			// throws.
			case 28734:
				tMsg = this.handler.obtainMessage(28734);
				tMsg.setData((Bundle) arg2);
				this.handler.sendMessage(tMsg);
				break;
			default:
				break;
			case 28738:
				tMsg = this.handler.obtainMessage(28738);
				Bundle data = new Bundle();
				// arg2 must be a Boolean here; it is rewrapped under the "bSuccess" key.
				data.putBoolean("bSuccess", ((Boolean) arg2).booleanValue());
				tMsg.setData(data);
				this.handler.sendMessage(tMsg);
				break;
			case 28741:
				tMsg = this.handler.obtainMessage(28741);
				this.handler.sendMessage(tMsg);
				break;

			case 32786:
			case 32787:
				// For these two events the blacklist is reloaded only when arg1 is 1.
				if (arg1 == 1) {
					FriendManager.loadBlacklist();
					return;
				}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		setContentView(R.layout.layout_friend_blacklist);

		this.picLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		this.picLoader.setMakeFriendPic(true);

		View backView = findViewById(R.id.btn_title_back);
		backView.setOnClickListener(this);
		this.emptyLayout = ((RelativeLayout) findViewById(R.id.layout_noblackfriend));
		this.listContainer = findViewById(R.id.list_friend_blacklist);
		// friendList is handed over by reference, so this activity and the adapter share one list.
		this.adapter = new BlacklistAdapter(this, this.friendList);
		this.adapter.setPicLoader(this.picLoader);
		this.listView = ((PullToRefreshListView) findViewById(R.id.list_friend_blacklist));
		this.listView.setAdapter(this.adapter);
		this.listView.setFooterState(3);

		setupListeners();
		// Must run after all views are looked up, because it dereferences emptyLayout,
		// listContainer and listView.
		updateEmptyView();
	}

	protected void onDestroy() {
		super.onDestroy();

		if (itemCache != null) {
			itemCache.clear();
		}
		if (picLoader != null) {
			picLoader.stop();
		}
	}

	protected void onPause() {
		super.onPause();

		FriendEventBus.unregister(this);
	}

	protected void onResume() {

		super.onResume();
		if (picLoader != null)
			picLoader.resume();
		FriendEventBus.register(this);
		// Called with false here, while ensureLoggedIn passes true.
		FriendManager.refreshBlacklist(false);
		FriendManager.loadBlacklist();
	}
}
