package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class FilterUpdateHandler extends Handler
{

	final BaseContactActivity activity;

	FilterUpdateHandler(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void handleMessage(Message message)
	{
		if(activity.mfilterAdapter != null)
		{
			boolean needRefresh = false;
			// The pending list is applied and cleared under this lock, so each list is applied
			// once.
			synchronized (this) {
		        if (activity.mTempItemList != null) {
		        	needRefresh = true;
		        	activity.mfilterAdapter.setItems(activity.mTempItemList);
		        	activity.mTempItemList = null;		       
		        }
			}
	        
	        // Notification happens outside the lock, and only when a list was applied.
	        if ( needRefresh )
	        	activity.mfilterAdapter.notifyDataSetChanged();
		}
	}
}
