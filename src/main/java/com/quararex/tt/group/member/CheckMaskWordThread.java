/*
 * Runs MaskWordLoader's mask-word check on a separate named thread so the calling thread does not
 * wait for it.
 */
package com.quararex.tt.group.member;

import com.quararex.tt.group.data.MaskWordLoader;

class CheckMaskWordThread extends Thread{
	final GroupHandleInterface group_handle_ref;
	CheckMaskWordThread(GroupHandleInterface gnhi, String name) {
		super(name);
		this.group_handle_ref = gnhi;
	}
	
	@Override
	public void run() {
		MaskWordLoader.checkMaskWord();
		super.run();
	}
};
