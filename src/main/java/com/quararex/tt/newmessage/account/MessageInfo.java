/*
 * Plain holder for one message: user id, text, time, type byte and read flag.
 */
package com.quararex.tt.newmessage.account;

public class MessageInfo
{
	public long userId;
	public String text;
	public long time;
	public byte type;
	public boolean read;
}
