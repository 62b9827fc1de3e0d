/*
 * A plain data holder with no behavior: other code reads and writes its public fields directly.
 * Because it is Serializable, every non-null object it references, including the lists and the
 * info objects, must also be serializable for writing to succeed.
 */
package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * time is a long, matching the getLong reads of the Time column.
 */
public class WeiboInfo implements Serializable
{
	public String weiboId;
	public long time;
	public long sdid;
	public String title;
	public String content;
	public int type;
	public int clientId;
	public int appId;
	public boolean retransmit;
	public long retransmitId;
	public long retransmitSdid;
	public long sourceId;
	public long sourceSdid;
	public long commentTotal;
	public long retransmitTotal;
	public long supportTotal;
	public long opposeTotal;
	public boolean isDelete;
	public boolean favored;
	public int ctime;
	/**
	 * This field has the same type as its owner, so one instance can hold another, and serializing
	 * the owner also writes the nested one.
	 */
	public WeiboInfo source;
	public SnsTopicList favors;
	public SnsFeedList comments;
	public AttachmentList attachments;
	public SnsShareInfo shareInfo;
	public SnsWebInfo webInfo;
}
