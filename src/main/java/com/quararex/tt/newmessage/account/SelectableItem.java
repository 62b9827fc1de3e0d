/*
 * Pairs a ContactProfile with whether it is selected.
 */
package com.quararex.tt.newmessage.account;

public class SelectableItem
{
	public ContactProfile item;
	public boolean selected;
}
