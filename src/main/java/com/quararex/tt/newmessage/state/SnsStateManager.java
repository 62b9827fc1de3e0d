package com.quararex.tt.newmessage.state;

/**
 * Holds the SNS state that server replies set (1 after reply code 4002).
 */
public class SnsStateManager {
	private static final SnsStateManager instance = new SnsStateManager();

	private volatile int state;

	public static SnsStateManager getInstance() {
		return instance;
	}

	public void setState(int state) {
		this.state = state;
	}
}
