/*
 * Holds a kind byte and text, which construction changes from null to empty.
 */
package com.quararex.tt.dataprovider;

public class LabelEntry
{
	public byte kind;
	public String text;

	public LabelEntry()
	{
		normalizeText();
	}

	public void normalizeText()
	{
		if (text == null)
		{
			text = "";
		}
	}
}
