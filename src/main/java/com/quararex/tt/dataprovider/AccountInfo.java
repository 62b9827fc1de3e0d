/*
 * Two display texts and a creation time, held in public fields.
 */
package com.quararex.tt.dataprovider;

public class AccountInfo
{
	//vars
	public String primaryText;
	public String secondaryText;
	public long createdTime;
	
}
