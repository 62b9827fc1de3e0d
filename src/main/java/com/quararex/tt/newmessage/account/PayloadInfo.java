/*
 * Serializable holder pairing a type code and a time with a text payload.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;

public class PayloadInfo implements Serializable {
	public int type;
	public long time;
	public String text;
}
