/*
 * Serializable holder for one int flag, read and set through accessors.
 */
package com.quararex.tt.chat.module.bean;

import java.io.Serializable;

public class FlagHolder implements Serializable{
	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
