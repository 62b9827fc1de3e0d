/*
 * Runnable that EmojiItem posts on a delay; it starts the emoji's frame animation after the
 * refresh call that set the drawable has returned.
 */
package com.quararex.tt.chat.adapter;

import android.graphics.drawable.AnimationDrawable;

class EmojiAnimationRunner implements Runnable {
	final EmojiItem holder;
	final AnimationDrawable drawable;

	EmojiAnimationRunner(EmojiItem holder, AnimationDrawable drawable) {
		this.holder = holder;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		this.drawable.start();
	}
}
