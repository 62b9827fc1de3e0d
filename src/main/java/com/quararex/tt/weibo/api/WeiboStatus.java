package com.quararex.tt.weibo.api;

import java.io.Serializable;

public class WeiboStatus implements Serializable {
	public String createdAt;
	public long id;
	public String text;
	public String source;
	public String bmiddlePic;
	public String middlePicPath;
	public String thumbnailPic;
	public String thumbPicPath;
	public WeiboUserInfo user;
	public WeiboStatus retweetedStatus;
}
