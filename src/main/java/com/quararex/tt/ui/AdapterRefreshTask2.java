package com.quararex.tt.ui;

class AdapterRefreshTask2 implements Runnable {
    
    private final MainSimpleContactsActivity activity;
    
    AdapterRefreshTask2(MainSimpleContactsActivity mainSimpleContactsActivity){
        activity = mainSimpleContactsActivity;
    }

	@Override
	public void run() {
		// Skips the refresh while the adapter does not exist yet.
		if(activity.mMainContactsAdapter != null)
			activity.mMainContactsAdapter.notifyDataSetChanged();
	}
}
