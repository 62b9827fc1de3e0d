package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * A shared article (post type 3): its title, content, the poster's comment, the url and the ids
 * of the public account message it comes from.
 */
public class SnsShareInfo implements Serializable {
	public String title;
	public String content;
	public String comment;
	public String url;
	public long mpId;
	public long msgId;
	public long subMsgId;
}
