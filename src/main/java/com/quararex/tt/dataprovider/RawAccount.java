/*
 * Pairs an account name with a numeric account id.
 */
package com.quararex.tt.dataprovider;

public class RawAccount
{
	//vars
	public String accountName;
	public long accountId;

}
