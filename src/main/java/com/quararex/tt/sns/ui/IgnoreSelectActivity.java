/*
 * Lets the user pick friends for the hide list and submit them. The friend list view switches
 * between two adapters, one over allFriendsList and one over searchResults, and both are built
 * with the same selectedSet. Confirm shows a progress dialog that cannot be cancelled and sends
 * the picked ids through ShieldListFacade.sendHideList. The result comes back as event 16905,
 * which clears the picks and posts a success or failure message to the handler. Pressing back with
 * picks pending asks through dialog 5 before leaving, and search text is sent to SearchRequests
 * with searchCallback as the receiver.
 */
package com.quararex.tt.sns.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.SearchCallback;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.sns.adapter.IgnoreSelectAdapter;
import com.quararex.tt.sns.adapter.IgnoreSelectSearchAdapter;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IgnoreSelectActivity extends BaseTTActivity
	implements android.view.View.OnClickListener, AbsListView.OnScrollListener, EventObserver
{
	private Button backButton;
	private Button confirmButton;
	
	private LinearLayout searchBar;
	EditText searchEdit;
	private Button cancelButton;
	private RelativeLayout listHeader;

	private ProgressDialog progressDialog;

	ListView friendList;
	IgnoreSelectAdapter allFriendsAdapter;
	IgnoreSelectSearchAdapter searchAdapter;
	String keyword;
	private FriendPicLoader contactIconLoader;
	
	String LOG_TAG;
	
	/**
	 * Holds the Long IM ids of picked friends. The same object is passed to both adapters, copied
	 * into the list sent on confirm, and cleared after a matching 16905 result and in onDestroy.
	 */
	Set selectedSet;
	private List allFriendsList;
	List searchResults;

	/**
	 * While true, back clears the search text and scrolling only hides the keyboard.
	 */
	boolean searchMode;
	private Handler handler = new IgnoreSelectHandler(this);
	private SearchCallback searchCallback = new IgnoreSelectSearchCallback(this);

	/**
	 * The collections exist before onCreate runs, so the adapters built there get non-null lists
	 * and sets.
	 */
	public IgnoreSelectActivity()
	{
		LOG_TAG = "IgnoreSelectActivity";
		selectedSet = new HashSet();
		allFriendsList = new ArrayList();
		searchResults = new ArrayList();
		searchMode = false;
	}

    // True when the first id of the result list is among the selected friends
    private boolean handleSelectResult(Bundle bundle, int nCmdId)
    {
        boolean bHandled = false;
        
        ArrayList lArrayList = (ArrayList)bundle.getSerializable("list");
        if(lArrayList != null && lArrayList.size() > 0 )
        {   
            long longIMId = ((Long)lArrayList.get(0)).longValue();
            // Either known command id returns true when the first listed id is picked; any other
            // id returns false. Example: list [7], selectedSet {7, 9}, id 16903 gives true.
            if(nCmdId == 16903)
            {
	            if(selectedSet.contains(longIMId))
	            {
	                bHandled = true;
	            }
            }
            else if(nCmdId == 16904)
            {
	            if(selectedSet.contains(longIMId))
	            {
	                bHandled = true;
	            }
            }
        }
        
        return bHandled;
    }

	/**
	 * Both adapters are redrawn so that whichever one is attached shows the current picks.
	 */
	final void notifyAdapters()
	{
		allFriendsAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
	}

	private void findViews()
	{
		backButton = (Button)findViewById(R.id.back);
		confirmButton = (Button)findViewById(R.id.confirm_btn);
		searchBar = (LinearLayout)findViewById(R.id.top_search_bar);
		searchEdit = (EditText)findViewById(R.id.edittext_search);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		friendList = (ListView)findViewById(R.id.listview_firend);
		friendList.setAdapter(null);
		friendList.setOnScrollListener(this);
		friendList.setOnItemClickListener(new IgnoreSelectItemClickListener(this));
		LinearLayout listHeaderView = (LinearLayout)LayoutInflater.from(IgnoreSelectActivity.this).inflate(R.layout.searchbar_makefriend, null);
		// The header is added before onCreate attaches a real adapter, because older Android
		// releases reject headers added after setAdapter.
		friendList.addHeaderView(listHeaderView);
		listHeader = (RelativeLayout)listHeaderView.findViewById(R.id.list_header);
	}

	private void bindListeners()
	{
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new IgnoreSelectSearchWatcher(this));
		cancelButton.setOnClickListener(this);
		listHeader.setOnClickListener(this);
	}

	final void toggleSearchMode()
	{
		// The newly attached adapter is notified so it redraws from its list as it is now.
		searchMode = !searchMode;
		if(searchMode)
		{
			friendList.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
		} else
		{
			friendList.setAdapter(allFriendsAdapter);
			allFriendsAdapter.notifyDataSetChanged();
		}
	}

	final void startSearch()
	{
		// Reads the keyword field, so keyword must be set before the call; the int array holds one
		// type code, 1, and results go to searchCallback.
		SearchRequests.searchWithTypes(keyword, new int[] {
			1
		}, searchCallback);
	}

	final void updateConfirmButton()
	{
		// Example: with no picks the button reads done; with 3 picks the format string receives 3.
		if(selectedSet.size() == 0)
		{
			confirmButton.setText(R.string.done);
		} else
		{
			confirmButton.setText(String.format(getString(R.string.ttmsg_select_friend_create), new Object[] {
				Integer.valueOf(selectedSet.size())
			}));
		}
	}

	private void showProgress()
	{
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			// The dialog cannot be cancelled, and confirm is disabled until hideProgress, so a
			// second send cannot start while one is pending.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.public_changing));
		}
		progressDialog.show();
		confirmButton.setEnabled(false);
	}

	private void hideProgress()
	{
		// The dialog is cancelled only when it is showing, but confirm is re-enabled in every
		// case.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		confirmButton.setEnabled(true);
	}

	public void onSaveSuccess()
	{
		hideProgress();
        Toast.makeText(this, R.string.setting_sns_ok, Toast.LENGTH_SHORT).show();
        finish();         
	}

	public void updateList(ArrayList list)
	{
		allFriendsList.clear();
		// A null or empty list leaves the rows empty; the adapter is notified either way.
		if(list != null && list.size() > 0)
			allFriendsList.addAll(list);
		allFriendsAdapter.notifyDataSetChanged();
	}

	public void onSaveFailed()
	{
		hideProgress();
		allFriendsAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
		
		// The label is rebuilt from selectedSet's current size after the failure.
		updateConfirmButton();
        Toast.makeText(this, R.string.setting_sns_fail, Toast.LENGTH_SHORT).show();         
	}

	protected void exitSearch()
	{
		hideInputMethod();
		// Clearing the text also fires the IgnoreSelectSearchWatcher added in bindListeners.
		searchEdit.setText("");
		searchBar.setVisibility(View.GONE);
		listHeader.setVisibility(View.VISIBLE);
	}

	protected void enterSearch()
	{
		searchBar.setVisibility(View.VISIBLE);
		listHeader.setVisibility(View.GONE);
		searchEdit.requestFocus();
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
		imm.showSoftInput(searchEdit, 0);
	}

	public void onClick(View view)
	{
		super.onClick(view);
		switch(view.getId())
		{
		case R.id.btn_cancel:
			exitSearch();
			break;
		case R.id.back:
			// With picks pending, dialog DIALOG_UNSAVED asks before leaving instead of finishing
			// straight away.
			if (selectedSet.size() > 0)
				showDialog(5);
			else
				finish();
			break;
			
		case R.id.confirm_btn:
			if (selectedSet.size() == 0)
				finish();
			else
			{
				showProgress();
				// The copy is a separate list, so a later clear of selectedSet does not empty what
				// was sent.
				ShieldListFacade.sendHideList(new ArrayList(selectedSet));
			}
			break;
		case R.id.list_header:
			enterSearch();
			break;
		}
	}

	static final int DIALOG_UNSAVED = 5;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sns_ignore_select_friend);
		UIEventCenter.registerObserver(this);
		findViews();
		bindListeners();
		
		contactIconLoader = new FriendPicLoader(IgnoreSelectActivity.this, R.drawable.default_contact_icon);
		
		// The adapters are built after findViews, so friendList exists. The search adapter is
		// attached only when toggleSearchMode turns search mode on.
		allFriendsAdapter = new IgnoreSelectAdapter(this, allFriendsList, selectedSet);
		allFriendsAdapter.setAvatarLoader(contactIconLoader);
		friendList.setAdapter(allFriendsAdapter);
		searchAdapter = new IgnoreSelectSearchAdapter(this, searchResults, selectedSet);
		searchAdapter.setAvatarLoader(contactIconLoader);
		
		FriendListLoader.loadOnlyFriendList();
	}

	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
		case DIALOG_UNSAVED:
			// Both buttons use listeners that hold this activity.
			dialog = (new TTAlertDialog.Builder(this)).setTitle(R.string.dialog_title).setMessage(R.string.setting_sns_back_without_save).setPositiveButton(
				R.string.btn_ok, new IgnoreSelectFinishListener(this)).setNegativeButton(R.string.btn_cancel, new IgnoreSelectCancelListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
    protected void onDestroy()
    {
        super.onDestroy();              
        
        UIEventCenter.unregisterObserver(this);
        
        if(contactIconLoader != null)
        {
            // Drops pending avatar loads and forgets the picks, so nothing from this screen stays
            // in the shared set.
            contactIconLoader.clearPending();
        }
        
        if(selectedSet != null)
        {
        	selectedSet.clear();
        }
    }

	public void onEvent(int paramInt1, int paramInt2, Object paramObject)
	{
		switch(paramInt1)
		{
		case 8219:
            if (paramObject != null)
            {
                Message msg = handler.obtainMessage(5, paramObject);
                handler.sendMessage(msg);
            }   
            break;
			
		case 12291:
			if(paramInt2 == 0 && paramObject != null)
			{
			    if(contactIconLoader != null && paramObject != null && paramObject instanceof MessageInfo)
			    {
			        MessageInfo info = (MessageInfo)paramObject;
			        contactIconLoader.removeCached(info.userId);
			    }
			    handler.sendEmptyMessage(7);
			}
			break;
		case 12294:
		{
		    if(paramInt2 != 0)
	            {
		        if ( contactIconLoader != null && paramObject != null )
		        {
		            if(paramObject != null && paramObject instanceof Long)
		            {
		                Long userId = (Long)paramObject;
		                contactIconLoader.clearMissing(userId);
		            }
		            else if(paramObject != null && paramObject instanceof Collection)
		            {
		                Iterator it = ((ArrayList<Long>)paramObject).iterator();
		                while(it.hasNext() )
		                {
		                    Long userId = (Long)it.next();
		                    contactIconLoader.clearMissing(userId);
		                }
		            }
		        }
		        handler.sendEmptyMessage(7);
	            }
		}
		break;
		
        case 16905:
	        if(paramObject != null && paramObject instanceof Bundle)
	        {
	            Bundle result = (Bundle)paramObject;
	            // Only a result whose first id is among the picks counts. Example: picks {5}, list
	            // [5], bSuccess false: the set is emptied and message 9 is posted. A result for an
	            // id that was not picked is ignored.
	            if(handleSelectResult(result, 16903))
	            {
	                selectedSet.clear();
			if (result.getBoolean("bSuccess", false))
			    handler.sendEmptyMessage(8);
			else 
			    handler.sendEmptyMessage(9);
	            }   
	        }       
		break;
		
		default:
			break;
		}
	}

	// Back clears the search text in search mode, otherwise acts like the back button
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back always reports the key as handled; other keys go to the superclass.
		boolean handled = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(searchMode)
				searchEdit.setText("");
			else
				backButton.performClick();
		}
		else
			handled = super.onKeyDown(keyCode, event);
		
		return handled;
	}

	public void onScroll(AbsListView absListView, int i, int j, int k)
	{
	}

	public void onScrollStateChanged(AbsListView absListView, int i)
	{
		// Any change of scroll state hides the keyboard. Outside search mode it also runs
		// exitSearch, which clears the text and shows the header again.
		if(searchMode)
			hideInputMethod();
		else
			exitSearch();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(contactIconLoader != null)
		{
		    contactIconLoader.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(contactIconLoader != null)
		{
		    contactIconLoader.resume();
		}
	}

}
