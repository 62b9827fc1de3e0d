/*
 * Runnable that starts an AnimationDrawable when run, so the start can be posted to a view's queue
 * instead of called inline.
 */
package com.quararex.tt.chat.adapter;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable{
	final ChatRightEmojiHolder owner;
	final AnimationDrawable drawable;
	
	AnimationStarter(ChatRightEmojiHolder owner, AnimationDrawable drawable){
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		this.drawable.start();
	}
	
}
