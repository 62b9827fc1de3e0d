/*
 * Delayed task from GroupExpandListener that selects position 0, returning the friend list to its
 * top.
 */
package com.quararex.tt.ui;

class ScrollToTopAfterExpandTask implements Runnable {
    
    private final GroupExpandListener listener;
    
    ScrollToTopAfterExpandTask(GroupExpandListener lis){
        listener = lis;
    }

	@Override
	public void run() {
		listener.activity.mExpListviewFriend.setSelection(0);
	}
}
