/*
 * Serializable code and label pair; construction and normalizeLabel replace a null label with an
 * empty string.
 */
package com.quararex.tt.dataprovider;

import java.io.Serializable;

public class NamedEntry implements Serializable
{

	public short code;
	public String label;

	public NamedEntry()
	{
		normalizeLabel();
	}

	public void normalizeLabel()
	{
		if (label == null)
		{
			label = "";
		}
	}
}
