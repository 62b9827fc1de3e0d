/*
 * Lets the user mark friends for blocking or unblocking, then submits the changes and closes once
 * every request succeeds. onCreate prepares the views and data, registers for events and asks for
 * the friend list, which arrives as event 8219 and is forwarded to the handler. Pressing OK sends
 * up to two requests and counts them in pendingRequests. Each matching result event adds to
 * completedRequests and successCount and posts handler message 6. onRequestFinished compares these
 * counters to decide when to hide the progress dialog, and whether to finish or report a failure.
 */
package com.quararex.tt.sns.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.sns.adapter.OpenListAdapter;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Edits two sets of ids. openedUserIds is sent as an unblock list and cleared by event 16904.
 * closedUserIds is sent as a block list and cleared by event 16903.
 */
public class OpenListActivity extends BaseTTActivity implements EventObserver {
	
	private static String TAG = "OpenListActivity"; 

    private ListView listView;
    private ImageButton okButton;
    private TextView tipsText;
    private LinearLayout tipsLayout;
    private ImageButton tipsCloseButton;
    
    private ProgressDialog progressDialog;
    OpenListAdapter adapter;
	private FriendPicLoader iconLoader;
	private List items;
	
    private Set openedUserIds;
    private Set closedUserIds;
    private Handler handler = new OpenListHandler(this);
	/**
	 * Number of requests sent by the last OK press: 0, 1 or 2.
	 */
	private int pendingRequests;
	private int completedRequests;
	private int successCount;
	
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_title_back:
			// With no pending changes, back closes at once; otherwise dialog 5 asks before the
			// edits are discarded.
			if (openedUserIds.size() == 0 && closedUserIds.size() == 0) {
				finish();
			} else {
				showDialog(5);
			}
			break;
		case R.id.btn_ok:
			if (openedUserIds.size() == 0 && closedUserIds.size() == 0) {
				finish();
			} else {
				showProgress();
				// The counters are reset on every submit, so results from a run are compared only
				// against requests sent in that run.
				pendingRequests = 0;
				completedRequests = 0;
				successCount = 0;
				if (openedUserIds.size() > 0) {
					// The set is copied into a new list before sending; the set itself is cleared
					// later, when its result event matches.
					ArrayList ids = new ArrayList();
					Iterator iterator = openedUserIds.iterator();
					while(iterator.hasNext()) {
						Object id = iterator.next();
						ids.add(id);
					}
					// Counted before sending. Example: both sets non-empty gives pendingRequests
					// 2, so the progress dialog stays up until two results arrive.
					pendingRequests++;
					ShieldListFacade.sendUnblockList(ids);
				}
				if (closedUserIds.size() > 0) {
					ArrayList ids = new ArrayList();
					Iterator iterator = closedUserIds.iterator();
					while(iterator.hasNext()) {
						Object id = iterator.next();
						ids.add(id);
					}
					pendingRequests++;
					ShieldListFacade.sendBlockList(ids);
				}
			}
			break;
			
		case R.id.btn_tips_close:
			// hide tips layout
			FriendSettings.getInstance().setSnsBlackTips(false);
			tipsLayout.setVisibility(View.GONE);
			break;
		}
	}
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.layout_sns_open_activity);
		// The views are looked up before bindListeners and initData use them, and initData creates
		// the sets before event handling can touch them.
		findViews();
		bindListeners();
		initData();
		UIEventCenter.registerObserver(this);
		FriendListLoader.loadOnlyFriendList();
	}
	
	protected Dialog onCreateDialog(int paramInt) {
		Dialog dialog;
		switch (paramInt) {
		case 5:
			TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
			dialog = builder
					.setTitle(R.string.dialog_title)
					.setMessage(R.string.setting_sns_back_without_save)
					.setPositiveButton(R.string.btn_ok, new OpenListFinishListener(this))
					.setNegativeButton(R.string.btn_cancel, new OpenListCancelListener(this))
					.create();
			break;

		default:
			dialog = super.onCreateDialog(paramInt);
			break;
		}
		return dialog;
	}
	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
		if (adapter != null) {
			adapter.onDataChanged();
		}
		
	}
	public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
		AppLogger.debug(TAG, "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
		Bundle bundle;
		switch (paramInt1){
		case 8219:
			if (paramObject != null) {
				// Passes the payload unchanged to the handler as message 5.
				Message message = handler.obtainMessage(5, paramObject);
				handler.sendMessage(message);
			}
			break;
		case 12291:
			if (paramInt2 == 0 && paramObject != null) {
				// The cached icon is dropped only for a MessageInfo payload, but message 7 is sent
				// for any non-null payload with status 0.
				if (iconLoader != null && paramObject != null && paramObject instanceof MessageInfo) {
					MessageInfo msgInfo = (MessageInfo) paramObject;
					iconLoader.removeCached(msgInfo.userId);
				}
				handler.sendEmptyMessage(7);
			}
			break;
				
		case 16903:
			if (paramObject != null && (paramObject instanceof Bundle)) {
				bundle = (Bundle)paramObject;
				// A result is counted only if its first id is still in closedUserIds. Any matching
				// result clears the set, whether bSuccess is true or false, and a missing bSuccess
				// counts as failure.
				if (isMatchingResult(bundle, 16903)) {
					this.closedUserIds.clear();
					completedRequests++;
					boolean bSuccess = bundle.getBoolean("bSuccess", false);
					if (bSuccess)
						successCount++;
					handler.sendEmptyMessage(6);
				}
			}
			break;
		case 16904:
			if (paramObject != null && (paramObject instanceof Bundle)) {
				bundle = (Bundle)paramObject;
				if (isMatchingResult(bundle, 16904)) {
					this.openedUserIds.clear();
					completedRequests++;
					boolean bSuccess = bundle.getBoolean("bSuccess", false);
					if (bSuccess)
						successCount++;
					handler.sendEmptyMessage(6);
				}
			}
			break;
		case 12294:
			if (paramInt2 != 0) {
				// The payload is either one Long or a collection of Longs, and each id is passed
				// to clearMissing; message 7 is sent even when iconLoader is null.
				if ((iconLoader != null) && (paramObject != null)) {
					if ((paramObject != null) && ((paramObject instanceof Long))) {
						iconLoader.clearMissing((Long)paramObject);
					} else if ((paramObject != null) && ((paramObject instanceof Collection))) {
						// Any Collection payload is cast to ArrayList<Long>, so another collection
						// type here would throw ClassCastException.
						for (Long k : ((ArrayList<Long>)paramObject)) {
							iconLoader.clearMissing(k.longValue());
						}
					}
				}
				handler.sendEmptyMessage(7);
			}
			break;
		}
	}
	
	protected void onPause() {
		super.onPause();
		if (iconLoader != null) {
			iconLoader.pause();
		}
	}
	protected void onResume() {
		super.onResume();
		if (iconLoader != null) {
			iconLoader.resume();
		}
	}
	
	private boolean isMatchingResult(Bundle bundle, int type){
    	// Only the first id of "list" is checked. Example: closedUserIds {42} and list [42, 7]
    	// gives true for 16903; a null or empty list gives false.
    	ArrayList<Long> users = (ArrayList)bundle.getSerializable("list");
    	if(users != null && users.size() > 0){
    		long result = users.get(0).longValue();
    		if(type == 16903){
    			if(this.closedUserIds.contains(result)){
    				return true;
    			}
    		}else if(type == 16904){
    			if(this.openedUserIds.contains(result)){
    				return true;
    			}
    		}
    	}
    	return false;
    }
	
	private void initData(){
		pendingRequests = 0;
		completedRequests = 0;
		successCount = 0;
		tipsText.setText(R.string.setting_sns_open_title_tip);
		if(FriendSettings.getInstance().isSnsBlackTips()){
			tipsLayout.setVisibility(View.VISIBLE);
		}else{
			tipsLayout.setVisibility(View.GONE);
		}
		items = new ArrayList();
		openedUserIds = new HashSet();
		closedUserIds = new HashSet();
		// The adapter receives these same list and set objects, so later changes must happen in
		// place rather than by reassigning the fields.
		adapter = new OpenListAdapter(this, items, openedUserIds, closedUserIds);
		iconLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		adapter.setCallback(iconLoader);
		listView.setAdapter(adapter);
	}
	
    private void bindListeners() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		okButton.setOnClickListener(this);
		tipsCloseButton.setOnClickListener(this);
	}

	private void findViews() {
        listView = (ListView) findViewById(R.id.listview_open);
        okButton = (ImageButton) findViewById(R.id.btn_ok);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_sns_tips);
        tipsText = (TextView) findViewById(R.id.layout_tips_text);
        tipsCloseButton = (ImageButton) findViewById(R.id.btn_tips_close);
	}
    
    private void showProgress() {
        // The dialog is built once and reused; it cannot be cancelled, so it stays up until
        // hideProgress runs.
        if(this.progressDialog == null){
        	this.progressDialog = new ProgressDialog(this);
        	this.progressDialog.setCancelable(false);
        	this.progressDialog.setMessage(getResources().getString(R.string.public_changing));
        }
        this.progressDialog.show();
        // OK stays disabled until hideProgress, which blocks a second submit while requests are
        // still pending.
        this.okButton.setEnabled(false);
	}
	
	private void hideProgress() {
        if(progressDialog!=null && progressDialog.isShowing()) {
        	progressDialog.cancel();
        }
        okButton.setEnabled(true);
	}
	
	public void onRequestFinished() {
		adapter.notifyDataSetChanged();
		// Example: pending 2, completed 1 keeps waiting. Completed 2 with success 2 shows the
		// success toast and finishes; success 1 shows the failure toast and keeps the screen open.
		if(pendingRequests == completedRequests) {
			hideProgress();
			if(completedRequests == successCount) {
				Toast.makeText(this, R.string.setting_sns_ok, 0).show();
				finish();
			} else {
				Toast.makeText(this, R.string.setting_sns_fail, 0).show();
			}
		}
	}
 
	public void replaceItems(ArrayList itemlist) {
		// items is changed in place because the adapter holds this same list. A null argument
		// leaves it empty. The adapter is notified either way.
		items.clear();
		if( itemlist != null) {
			items.addAll(new ArrayList(itemlist));		
		}
		adapter.notifyDataSetChanged();
	}
}
