/*
 * Caches the views of one friend_call_item row so FriendCallAdapter can rebind a recycled row
 * without repeating findViewById. The owner is set once in the constructor.
 */
package com.quararex.tt.friend.list;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CallItemHolder {
	public ImageView avatarView;
	public Button callButton;
	public TextView nameView;
	public TextView locationView;
	public ImageView genderView;
	public TextView constellationView;
	public TextView ageView;
	final FriendCallAdapter owner;
	
	public CallItemHolder(FriendCallAdapter fcadapter) {
		owner = fcadapter;
	}
}
