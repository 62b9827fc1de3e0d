/*
 * Responds to touches on the letter slide bar by showing the touched letter in the floating view
 * and moving the expandable list to the matching group.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.mainfriend.ui.view.ArrowSlideBar;
import com.quararex.tt.mainfriend.ui.view.OnTouchLetterChangeListener;

class SlideBarCallback implements OnTouchLetterChangeListener {

	final MainFriendActivity activity;
	
	SlideBarCallback(MainFriendActivity mainFriendActivity) {
		this.activity = mainFriendActivity;
	}

	@Override
	public void onLetterChanged(boolean isInSlideBar, int index, String letter) {
		activity.mExpListView.hideCurView();
		activity.mFloatTextView.setText(letter);		
		//Process float view, hide it after 500 ms
		if(isInSlideBar) {
			activity.mFloatTextView.setVisibility(View.VISIBLE);
		}else {
			activity.mFloatTextView.postDelayed(new FloatTextHider(this), 500);
		}
		//Process the selected group
		final int groupCount = activity.mAdapter.getGroupCount();
		// With no groups nothing scrolls, though the letter text was already updated.
		if(groupCount <= 0) return;
		if(index == 0) {//Head view
			activity.mExpListView.setSelectionFromTop(0, -activity.headerHeight);
		}else if(index == 1){
			// Index 1 always selects group 0, and the last index always selects the final group.
			activity.mExpListView.setSelectedGroup(0);
		}else if(index == ArrowSlideBar.indexLetters.length - 1){//The final group
			activity.mExpListView.setSelectedGroup(groupCount - 1);
		}else {//Others
			// find the first letter from index on that has a group
			int gid = -1;
			// Example: if the touched letter has no group but the next letter does, index advances
			// once and that group is selected. If no letter from index to the end has one, the
			// last group is used.
			while(true){
				gid = activity.mGroupList.indexOf(ArrowSlideBar.indexLetters[index]);
				if(gid == -1 && index < ArrowSlideBar.indexLetters.length - 1){
					index++;
				}else{
					break;
				}
			}
			activity.mExpListView.setSelectedGroup(gid == -1 ? groupCount - 1 : gid);
			
		}
	}
}
