/*
 * Plain holder for one login status snapshot, built by MuLoginStatusModule.
 */
package com.quararex.tt.newmessage.account;

public class MuLoginStatus {
	public long uin;
	public byte loginType;
	public byte loginFlag;
	public byte loginState;
	public String token;
}
