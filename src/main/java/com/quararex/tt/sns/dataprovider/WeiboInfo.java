package com.quararex.tt.sns.dataprovider;

import java.io.Serializable;

/**
 * time is a long, matching the getLong reads of the Time column.
 */
public class WeiboInfo implements Serializable
{
	public String weiboId;
	public long time;
}
