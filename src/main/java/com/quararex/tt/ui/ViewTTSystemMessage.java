/*
 * Activity listing system messages from SystemMessageDb, with a count label and a clear-all
 * button. It registers with DataCenter in onCreate and unregisters in onDestroy. A change of type
 * 45 posts a refresh runnable to mHandler, so the list is rebuilt on the activity's thread.
 * onResume marks every message read and announces change type 46. Back finishes the activity, and
 * clear first asks for confirmation.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.SystemMessageDb;

import java.util.ArrayList;
import java.util.List;

public class ViewTTSystemMessage extends Activity implements View.OnClickListener, DataChangeListener
{
		
    /**
     * Shared with the adapter; each reload replaces this reference instead of changing the old
     * list.
     */
    List mMessageList = new ArrayList();
	private SystemMessageAdapter mViewMessageAdapter;
    /**
     * Created while the activity is constructed, so runnables posted to it run on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * Posted by OnDataChange when a type 45 change arrives.
     */
    private Runnable updateMsgViewRunnable = new MessageRefreshRunnable(this);
	private ListView mListView;
	private TextView mTvMessageCount;
	
	private void setListener()
	{
		mListView.setOnItemLongClickListener(new MessageLongClickListener(this));
		
		findViewById(R.id.btn_title_back).setOnClickListener(this);		
		findViewById(R.id.buton_system_message_clear).setOnClickListener(this);
	}

	/**
	 * Reloads from the database and hands the new list to the adapter before the count is updated;
	 * a null list shows a count of 0.
	 */
	final void updateMsgList()
	{		
	    List messages = SystemMessageDb.getAllMessages(this);
	    mMessageList = messages;
                
        mViewMessageAdapter.setMessages(messages);
        
        if(mMessageList != null)
            this.mTvMessageCount.setText(getResources().getString(R.string.system_msg_count, messages.size()));	        
        else
        	this.mTvMessageCount.setText(getResources().getString(R.string.system_msg_count, 0));	
        
        mViewMessageAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Views are not touched here; only type 45 triggers work, and that work is posted to mHandler.
	 */
	public void OnDataChange(int type, int result, Object data)
	{
		switch(type)
		{
		case 45:
			{
				mHandler.post(updateMsgViewRunnable);
			}
			break;
		}
	}
	
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		setContentView(R.layout.layout_view_system_message);
		
		mTvMessageCount = (TextView)this.findViewById(R.id.msg_count);		
		mListView = (ListView)this.findViewById(R.id.list_messaege);
		
		// The list must be loaded before the adapter is built, because the adapter starts from it.
		mMessageList = SystemMessageDb.getAllMessages(this);
	    
		mViewMessageAdapter = new SystemMessageAdapter(this, this, mMessageList);
		
        mListView.setAdapter(mViewMessageAdapter);
        
        // Registering after the adapter and list view are set up means any posted refresh finds
        // them ready.
        DataCenter.registerObserver(this);
        
        setListener();
	}
		
	protected void onDestroy()
	{		
		super.onDestroy();
		
		DataCenter.unregisterObserver(this);
	}

	protected void onResume()
	{
		super.onResume();
		
		// Shows the size of the list loaded in onCreate or by the last refresh; nothing is
		// reloaded here.
		if(mMessageList != null)
            this.mTvMessageCount.setText(getResources().getString(R.string.system_msg_count, mMessageList.size()));	        
        else
        	this.mTvMessageCount.setText(getResources().getString(R.string.system_msg_count, 0));	
					
		// On each resume all stored messages get read flag 2, and change 46 then tells other
		// observers.
		SystemMessageDb.updateAllReadFlag(this, 2);
		
		DataCenter.notifyDataChange(46, 0, 0);
	}
		
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.buton_system_message_clear:
			{
				// This click only opens the confirm dialog; any clearing happens in the positive
				// button's listener.
				new TTAlertDialog.Builder(this).setTitle(R.string.delete_confirm_title)
				                   .setMessage(R.string.str_sysmsg_clear_all_tip)
				                   .setPositiveButton(R.string.alert_dialog_ok, new MessageDeleteListener(this))
				                   .setNegativeButton(R.string.alert_dialog_cancel, new MessageDeleteCancelListener(this))
				                   .create().show();			
			}
			break;
		}
		
	}
	
}
