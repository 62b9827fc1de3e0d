/*
 * Shows the ignore list in a list view, with a tip banner that the user can close and an add
 * button that opens IgnoreSelectActivity. onCreate finds the views, wires the clicks, builds the
 * adapter and avatar loader, registers for UI events and requests the friend list. onEvent does
 * only small work itself, such as avatar cache updates and ignore-set removals, and hands
 * everything else to the handler as numbered messages. updateIgnoreList and showSetFailure are
 * public methods that replace the shown rows or report a failed change, and both redraw the
 * adapter.
 */
package com.quararex.tt.sns.ui;

import android.content.Intent;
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
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.sns.adapter.IgnoreListAdapter;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IgnoreListActivity extends BaseTTActivity implements EventObserver
{
	private ListView listView;
	private ImageButton addButton;
	
	private LinearLayout tipsLayout;
	private TextView tipsText;
	private ImageButton tipsCloseButton;
	
	/**
	 * All three are created together in setupList, which passes ignoreList and ignoreSet to the
	 * adapter's constructor. The methods here edit these collections and then call
	 * notifyDataSetChanged.
	 */
	IgnoreListAdapter ignoreAdapter;
	private List ignoreList;
	/**
	 * Holds Long IM ids; removeIgnoredFromResult looks up the first id of a result bundle here.
	 */
	private Set ignoreSet;
	private FriendPicLoader contactIconLoader;
	
	private static String LOG_TAG = "IgnoreListActivity";
	
	private Handler handler = new IgnoreListHandler(this);
	
    // Removes the first id of the result list from the ignore set; true if it was there
    private boolean removeIgnoredFromResult(Bundle bundle)
    {
        boolean bHandled = false;    
        
        ArrayList lArrayList = (ArrayList)bundle.getSerializable("list");
        // A missing or empty "list" leaves the set untouched and returns false.
        if(lArrayList != null && lArrayList.size() > 0 )
        {   
            // The long is autoboxed back to a Long for contains and remove, so a match needs the
            // set to hold Long values; an Integer of equal value would not match.
            long longIMId = ((Long)lArrayList.get(0)).longValue();
            if(ignoreSet.contains(longIMId))
            {
	            ignoreSet.remove(longIMId);
	            bHandled = true;
            }
        }
        
        return bHandled;
    }

	private void setupList()
	{
		tipsText.setText(R.string.setting_sns_black_title_tip);
		
		// The tip's visibility follows the saved setting, which the close button turns off for
		// good.
		if (FriendSettings.getInstance().isSnsIgnoreTips())
			tipsLayout.setVisibility(View.VISIBLE);
		else
			tipsLayout.setVisibility(View.GONE);
		
		// This must run after findViews, because it reads tipsText, tipsLayout and listView.
		ignoreList = new ArrayList();
		ignoreSet = new HashSet();
		ignoreAdapter = new IgnoreListAdapter(IgnoreListActivity.this, ignoreList, ignoreSet);
		contactIconLoader = new FriendPicLoader(IgnoreListActivity.this, R.drawable.default_contact_icon);
		ignoreAdapter.setAvatarLoader(contactIconLoader);
		
		listView.setAdapter(ignoreAdapter);
	}
	
	private void bindClickListeners()
	{
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		addButton.setOnClickListener(this);
		tipsCloseButton.setOnClickListener(this);
	}

	private void findViews()
	{
		listView = (ListView)findViewById(R.id.listview_ignore);
		addButton = (ImageButton)findViewById(R.id.btn_add);
		tipsLayout = (LinearLayout)findViewById(R.id.layout_sns_tips);
		tipsText = (TextView)findViewById(R.id.layout_tips_text);
		tipsCloseButton = (ImageButton)findViewById(R.id.btn_tips_close);
	}

	public void showSetFailure()
	{
        // Redraws from the current collections, so rows whose set membership changed show their
        // present state.
        ignoreAdapter.notifyDataSetChanged();
        Toast.makeText(IgnoreListActivity.this, R.string.setting_sns_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears the shown list even for null, and notifies the adapter either way.
	 */
	public void updateIgnoreList(ArrayList list)
	{
		ignoreList.clear();
		
		if (list != null)
		{
			ignoreList.addAll(new ArrayList(list));
		}
		ignoreAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view)
	{
		final int id = view.getId();
		switch(id)
		{
		case R.id.btn_title_back:
			finish();
			break;
			
		case R.id.btn_add:
			startActivity(new Intent(this, IgnoreSelectActivity.class));
			break;
			
		case R.id.btn_tips_close:
			// Saving false keeps the tip hidden the next time setupList runs.
			FriendSettings.getInstance().setSnsIgnoreTips(false);
			tipsLayout.setVisibility(View.GONE);
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_sns_ignore_activity);
		// The order is required: findViews fills the fields that bindClickListeners and setupList
		// read. Registration comes before the load request, so the observer is in place when the
		// request is made.
		findViews();
		bindClickListeners();
		setupList();
		
		UIEventCenter.registerObserver(this);
		
		FriendListLoader.loadOnlyFriendList();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();			
	
		UIEventCenter.unregisterObserver(this);
		
		if(ignoreAdapter != null)
			ignoreAdapter.refresh();
	}

	@Override
	public void onEvent(int paramInt1, int paramInt2, Object paramObject)
	{
		AppLogger.debug(LOG_TAG, "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
		switch(paramInt1)
		{
		// Events with null data are dropped; otherwise the object travels as message 5's obj.
		case 8219:
		{
			if (paramObject != null)
			{
				Message msg = handler.obtainMessage(5, paramObject);
				handler.sendMessage(msg);
			}
		}	
		break;
		case 12291:
			// Only code 0 with data counts. A MessageInfo's user id is evicted from the avatar
			// cache, and message 7 is posted even when the object is some other type.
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
		    // A non-zero code clears the loader's missing mark for one Long id, or for each id in
		    // a collection. Message 7 is then posted even when the loader or the data is null.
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
		{
			// Only Bundle data posts message 8; its contents are not read here.
			if (paramObject != null && paramObject instanceof Bundle)
			{
				handler.sendEmptyMessage(8);
			}
		}
		break;
		
        case 16906:
	        {
	            // Example: the bundle has list [42] and bSuccess false. If 42 was in ignoreSet, it
	            // is removed and message 9 is posted, then 8. If 42 was absent, only 8 is posted.
	            boolean bProcessed = false;
	            boolean bSuccess = false;
	            if(paramObject != null && paramObject instanceof Bundle)
	            {
	                Bundle result = (Bundle)paramObject;	
	                bProcessed = removeIgnoredFromResult(result);	                
	                bSuccess = result.getBoolean("bSuccess", false);
	                
	                if(bProcessed && !bSuccess)
	                {
	                    handler.sendEmptyMessage(9);
	                }
	                
	                handler.sendEmptyMessage(8);
	            }
	        }       
		break;
		
		default:
			return;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Avatar loading is paused while the activity is in the background; onResume resumes it.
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
