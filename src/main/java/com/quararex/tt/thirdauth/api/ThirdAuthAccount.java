/*
 * Pairs a third-party account id with its nickname, as cached and stored by ThirdAuthDataProvider.
 */
package com.quararex.tt.thirdauth.api;

public class ThirdAuthAccount {	
	public String thirdId;
	public String thirdNick;
	public ThirdAuthAccount(String thirdId,String thirdNick) {
		this.thirdId = thirdId;
		this.thirdNick = thirdNick;
	}
}
