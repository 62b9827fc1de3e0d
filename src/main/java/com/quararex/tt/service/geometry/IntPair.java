/*
 * A mutable pair of ints with public x and y fields.
 */
package com.quararex.tt.service.geometry;

public class IntPair
{

	public IntPair(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int x;
	public int y;
}
