package com.quararex.tt.weibo.api;

import java.io.Serializable;

public class WeiboUserInfo implements Serializable {
	public long id;
	public String screenName;
	public String location;
	public String description;
	public String profileImageUrl;
	public String gender;
	public int followersCount;
	public int friendsCount;
	public int statusesCount;
	public boolean verified;
	public String avatarLarge;
	public String verifiedReason;
}
