package com.quararex.tt.sns.module;

import java.io.Serializable;

public class CommentInfo implements Serializable {
	public String commentId;
	public long sender;
	public long receiver;
	public long module;
	public String moduleId;
	public String content;
	public String attachment;
	public String parentId;
	public long parentSender;
	public long ctime;
}
