/*
 * Holds a contact's family name and given name as separate strings.
 */
package com.quararex.tt.dataprovider;

public class NameParts
{

	//vars
	public String familyName;
	public String givenName;

	
}
