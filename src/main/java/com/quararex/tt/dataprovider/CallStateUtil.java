/*
 * Static tests of a call code against fixed sets of values.
 */
package com.quararex.tt.dataprovider;

public class CallStateUtil
{
	public static boolean isTerminalStatus(short status)
	{
		// Accepts 1 through 5, and 9.
		return status == 1 || status == 3 || status == 5 || status == 4 || status == 2 || status == 9;
	}

	public static boolean isSimpleType(short type)
	{
		return type == 1 || type == 2;
	}

	public static boolean isActiveStatus(int status)
	{
		// Accepts 1 through 4, so 5 and 9 pass isTerminalStatus but not this test.
		return status == 1 || status == 2 || status == 3 || status == 4;
	}
}
