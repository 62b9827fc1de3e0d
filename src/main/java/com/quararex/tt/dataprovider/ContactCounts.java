/*
 * Tallies of phone and SIM contacts, filled by ContactProvider while it reads rows.
 */
package com.quararex.tt.dataprovider;

// 统计
public class ContactCounts {
	public int phoneCount;
	public int simCount;
	
}
