/*
 * Serializable holder for one stored feed's data text and its time.
 */
package com.quararex.tt.sns.dataprovider;

import java.io.Serializable;

public class FeedInfo implements Serializable
{
	public String data;
	public int time;
}
