/*
 * Shared string constants; OpenAPI uses PT_ACCOUNT as the PermanentData key for the stored PT
 * account.
 */
package com.quararex.sdw.woa.common;

public final class AppConstants { 

	public final static String NUM_ACCOUNT = "NumAccount";
	public final static String PT_ACCOUNT = "PTAccount";
	public final static String MOBILE_NUM = "MobileNum";
	public final static String PRODUCTID = "ProductId";
	public final static String MESSAGE = "Message";
	public final static String AUTH_CODE_PREFIX = ".";
	
}
