/*
 * Type flag, enabled state and display name; the constructor makes a null name empty.
 */
package com.quararex.tt.dataprovider;

public class ContactSummary
{
	//vars
	public byte	contactType;
	public boolean	enabled;
	public String displayName;
	
	//ctor
	public ContactSummary()
	{
		ensureDisplayName();
	}
	public void ensureDisplayName(){
		if(displayName==null) displayName="";
	}
}
