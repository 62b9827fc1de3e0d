package com.quararex.tt.input;

/**
 * Characters the phone number fields accept.
 */
public class AcceptedChars {

	public static final char[] PHONE_NUMBER_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '*', '#' };

	public static final char[] PHONE_REG_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
}
