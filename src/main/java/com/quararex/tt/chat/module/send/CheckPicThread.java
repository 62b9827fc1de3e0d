/*
 * Runs PictureSender's blocking server lookup on its own named thread.
 */
package com.quararex.tt.chat.module.send;

class CheckPicThread extends Thread {
	final PictureSender owner;
	
	CheckPicThread(PictureSender owner, String threadName) {
		super(threadName);
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.checkPicExistInThread();
	}
}
