/*
 * Redraws the simple contacts list by notifying its adapter, and does nothing if the adapter is
 * still null.
 */
package com.quararex.tt.ui;

class SimpleContactsRefreshTask implements Runnable {
    
    private final MainSimpleContactsActivity activity;
    
    SimpleContactsRefreshTask(MainSimpleContactsActivity mainSimpleContactsActivity){
        activity = mainSimpleContactsActivity;
    }

	@Override
	public void run() {
		if(activity.mMainContactsAdapter != null)
			activity.mMainContactsAdapter.notifyDataSetChanged();
	}
}
