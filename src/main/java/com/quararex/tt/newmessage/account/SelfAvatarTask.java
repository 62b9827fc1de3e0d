package com.quararex.tt.newmessage.account;

/**
 * Started when the server holds no avatar of the own account: gives it a random default one.
 */
class SelfAvatarTask extends Thread {

	@Override
	public void run() {
		new RandomAvatarGenModule().requestRandomAvatar();
	}
}
