/*
 * Holds the display name of one contacts group, keyed elsewhere by group id.
 */
package com.quararex.tt.groupcontact;

public class GroupInfo {

	public String name;

}
