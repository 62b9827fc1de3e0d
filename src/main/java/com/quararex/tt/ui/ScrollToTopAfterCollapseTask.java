/*
 * Delayed task from GroupCollapseListener that selects position 0, returning the friend list to
 * its top.
 */
package com.quararex.tt.ui;

class ScrollToTopAfterCollapseTask implements Runnable {
    
    private final GroupCollapseListener listener;
    
    ScrollToTopAfterCollapseTask(GroupCollapseListener lis){
        listener = lis;
    }

	@Override
	public void run() {
		listener.activity.mExpListviewFriend.setSelection(0);
	
	}

}
