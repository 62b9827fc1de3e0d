package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * Serializable, so field changes affect previously serialized instances.
 */
public class SnsShareInfo implements Serializable {
	public String title;
	public String desc;
	public String url;
	public String imageUrl;
	public long userId;
	public long createTime;
	public long expireTime;
	
}
