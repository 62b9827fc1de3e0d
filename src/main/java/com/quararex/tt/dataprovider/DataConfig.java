/*
 * Holds mutable static page sizes, status codes and a token seed, plus a sign check.
 */
package com.quararex.tt.dataprovider;

public class DataConfig {
	
	public static int PAGE_SIZE_MEDIUM = 300;  
	public static int PAGE_SIZE_LARGE = 500;  
	public static int PAGE_SIZE_SMALL = 200;
	
	public static int NO_STATUS = -2;
	public static int STATUS_ONE = 1;
	public static String tokenSeed = "CHANGEME";
	
	public static boolean isNonNegative(int int1)
	{
		// Zero counts as non-negative and returns true.
		if(int1 < 0)
			return false;
		return true;
	}

	
}
