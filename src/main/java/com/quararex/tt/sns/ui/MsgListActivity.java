/*
 * Shows a paged list of messages with a "more" footer, per-item delete through a context menu, and
 * a confirmed batch delete. onCreate runs in a fixed order: it finds the views, builds the two
 * image loaders, registers for UI events, creates the adapter over the shared messages list, and
 * only then wires listeners. Paging, deleting and clearing each run as a task that replaces any
 * earlier one of the same kind. Events about changed user info, icons or images clear the matching
 * cache entry and post message 37 to the handler.
 */
package com.quararex.tt.sns.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.adapter.MsgListAdapter;
import com.quararex.tt.sns.module.SnsDetail;
import com.quararex.tt.sns.module.SnsPageResult;
import com.quararex.tt.sns.module.SnsTag;
import com.quararex.tt.sns.photo.PhotoLoader;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class MsgListActivity extends BaseSNSCommonActivity implements EventObserver {
	
	/**
	 * Records the start through StatisticsUtil before starting the activity, so callers should use
	 * this rather than building the Intent themselves.
	 */
	public static void launch(Context context) {
		StatisticsUtil.onActivityStart();
		Intent intent = new Intent(context, MsgListActivity.class);
		context.startActivity(intent);
	}

	SnsPageResult noticePage;
	MsgListAdapter adapter;
	/**
	 * Shared with the adapter created in setupAdapter, so it must be changed in place rather than
	 * reassigned.
	 */
	ArrayList messages;
	ProgressDialog progressDialog;
	ListView listView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
	private LinearLayout footerLayout;
	/**
	 * Set by loadPage before the task starts, so loadNextPage counts from the last page requested.
	 */
	int pageIndex;
	boolean loading;
	int footerMode;
	private FriendPicLoader iconLoader;
	
	/**
	 * Changed only in updateFooterState; states 1 and 2 do nothing while it is false.
	 */
	private boolean hasMore;
	private ImageButton batchDelButton;
	private PhotoLoader imageLoader;
	
	Handler handler = new MsgListHandler(this);

	private MsgListLoadTask loadTask;

	private MsgListDeleteItemTask deleteTask;
	
	private MsgListClearTask clearTask;
	
	SnsDetail currentItem = null;
			
	public final View.OnCreateContextMenuListener contextMenuListener = new MsgListContextMenuListener(
			this);
	

	/**
	 * Item id 6 is the one onContextItemSelected turns into deleteMessages.
	 */
	final void populateContextMenu(ContextMenu paramContextMenu, int paramInt) {
		paramContextMenu.add(0, 6, 1, R.string.sns_detail_contextmenu_del);
	}


	private void setListeners() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		batchDelButton.setOnClickListener(this);
		footerLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new MsgListItemClickListener(this));
		listView.setOnCreateContextMenuListener(contextMenuListener);
	}
	
	private void setupAdapter() {
		messages = new ArrayList();
		adapter = new MsgListAdapter(this, messages, iconLoader, imageLoader);
		listView.setAdapter(adapter);
		// The first page is 1, and loading starts as soon as the adapter is attached.
		loadPage(1);
	}
	
	private void findViews() {
		listView = (ListView) findViewById(R.id.listview_like);
		batchDelButton = (ImageButton) findViewById(R.id.btn_batch_del);
		// The footer is inflated without a parent and attached with addFooterView, so it scrolls
		// as the last row of the list.
		RelativeLayout moreLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_sns_more_footer,
				null);
		footerTextView = (TextView) moreLayout.findViewById(R.id.footer_tipsTextView);
		footerProgressBar = (ProgressBar) moreLayout.findViewById(R.id.footer_progressBar);
		footerLayout = (LinearLayout) moreLayout.findViewById(R.id.footer_contentLayout);
		listView.addFooterView(moreLayout);
		// State 3 starts the footer hidden and clears hasMore, so nothing shows until state 4 is
		// requested.
		updateFooterState(3);
	}
	
	public void loadNextPage() {
		loadPage(this.pageIndex + 1);
	}
	
	protected void loadPage(int page) {
		// While loading is true, the call is dropped and pageIndex stays as it was.
		if(loading){
			return;
		}
		pageIndex = page;
		// Cancels any earlier load task so that only one load task is ever held.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new MsgListLoadTask(this);
		loadTask.execute();
	}
	protected void refreshMessages() {
		if(clearTask != null) {
			clearTask.cancel(true);
			clearTask = null;
		}
		clearTask = new MsgListClearTask(this);
		clearTask.execute();
	}

	// 1: loading, 2: ready to load more, 3: hidden, 4: shown
	public void updateFooterState(int state) {
		switch (state) {
		case 2:
			// Example: after state 3, a request for state 2 or 1 breaks out of the switch and
			// leaves the footer untouched.
			if (!hasMore) {
				break;
			}
			footerLayout.setClickable(true);
			footerTextView.setText(R.string.sns_msg_more);
			footerProgressBar.setVisibility(View.GONE);
			return;
		case 1:
			if (!hasMore) {
				break;
			}
			footerLayout.setClickable(false);
			footerTextView.setText(R.string.yinyuan_location_footer_refresh);
			footerProgressBar.setVisibility(View.VISIBLE);
			return;
		case 3:
			hasMore = false;
			footerLayout.setVisibility(View.GONE);
			return;
		case 4:
			// State 4 acts only on the change from hidden to shown; calling it again while shown
			// leaves the current text and progress bar as they are.
			if (hasMore) {
				break;
			}
			hasMore = true;
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setClickable(true);
			footerTextView.setText(R.string.sns_msg_more);
			footerProgressBar.setVisibility(View.GONE);
			return;
		}
	}


	protected void deleteMessages() {
		if(deleteTask != null){
			deleteTask.cancel(true);
			deleteTask = null;
		}
		deleteTask = new MsgListDeleteItemTask(this);
		deleteTask.execute();
	}

	public void onClick(View paramView) {
		super.onClick(paramView);
		switch (paramView.getId()) {
		case R.id.btn_batch_del:
			// Dialog 5 is the delete confirmation built in onCreateDialog.
			showDialog(5);
			break;
		case R.id.footer_contentLayout:
			loadNextPage();
			break;
		
		}
	}

	public boolean onContextItemSelected(MenuItem paramMenuItem) {
		switch (paramMenuItem.getItemId()) {
		case 6:
			deleteMessages();
			break;
		
		}
		// The superclass result is returned even when item 6 was handled here.
		return super.onContextItemSelected(paramMenuItem);
	}


	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.layout_sns_msg_activity);
		// findViews must run before setupAdapter and setListeners, because both use listView,
		// footerLayout and batchDelButton.
		findViews();
		// Both loaders are created before setupAdapter, which passes them into the adapter.
		iconLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		imageLoader = new PhotoLoader(this, R.drawable.pressed_item_foreground);
		UIEventCenter.registerObserver(this);
		setupAdapter();
		setListeners();
	}

	
	protected Dialog onCreateDialog(int paramInt) {
		Dialog dialog;
		switch (paramInt) {
		case 5:
			TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
			dialog = builder
					.setTitle(R.string.sns_msg_delete_confirm_title)
					.setMessage(
							R.string.sns_msg_delete_cancel_confirm_content)
					.setPositiveButton(
							R.string.sns_msg_delete_cancel_confirm_ok,
							new MsgListConfirmListener(this))
					.setNegativeButton(
							R.string.sns_msg_delete_cancel_confirm_cancel,
							new MsgListCancelListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(paramInt);
			break;
		}
		return dialog;
	}

	protected void onDestroy() {
		super.onDestroy();
		// The observer is unregistered first, so no more events reach the handler or loaders after
		// they are released.
		UIEventCenter.unregisterObserver(this);
		if(iconLoader != null){
			iconLoader.release();
		}
		if(imageLoader != null){
			imageLoader.release();
		}
		
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	
	public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
		switch (paramInt1) {
		case 8206:
			if (paramObject == null || !(paramObject instanceof Bundle))
				break;
			// The event carries a Bundle holding the id as a long under "uIMId"; the list is
			// refreshed only if that user has a display name.
			ChatMessage userInfo = UserInfoInterface.getUserInfo(((Bundle) paramObject).getLong("uIMId"));
			if (userInfo == null || userInfo.displayName == null)
				break;
			handler.sendEmptyMessage(37);
			break;
		case 12291:
			// Acts only when the status is 0 and the payload is a MessageInfo; the cached icon for
			// that user is dropped so the next draw loads it again.
			if (paramInt2 != 0 || paramObject == null || iconLoader == null || !(paramObject instanceof MessageInfo))
				break;
			MessageInfo msgInfo = (MessageInfo) paramObject;
			iconLoader.removeCached(msgInfo.userId);
			handler.sendEmptyMessage(37);
			break;
		case 16387:
			if (paramInt2 == 0 && paramObject != null && (paramObject instanceof Bundle)) {
				Bundle localBundle = (Bundle) paramObject;
				// The Bundle holds an SnsTag under "info", and its url is the key evicted from the
				// image cache.
				SnsTag tag = (SnsTag) localBundle.get("info");
				this.imageLoader.evictFromCache(tag.url);
				AppLogger.debug("MsgListActivity", "removeImage:" + tag.url);
				this.handler.sendEmptyMessage(37);
				return;
			}
			break;
		}
	}
	
	protected void onPause() {
		super.onPause();
		if(iconLoader != null){
			iconLoader.pause();
		}
		if(imageLoader != null){
			imageLoader.pause();
		}
	}

	protected void onResume() {
		super.onResume();
		if(iconLoader != null){
			iconLoader.resume();
		}
		if(imageLoader != null){
			imageLoader.resume();
			// The list is redrawn only when imageLoader exists, so rows can pick up images again
			// after the pause.
			adapter.notifyDataSetChanged();
		}
	}

}
