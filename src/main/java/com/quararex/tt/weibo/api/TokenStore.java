package com.quararex.tt.weibo.api;

/**
 * This class is used to cache the users access token for the weibo. 
 */
public class TokenStore {
	private String accessToken = "";//有效的授权
	private long expiresAt = 0;//过期时间
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setExpiresIn(String time) {
		if (time != null && !time.equals("0")) {
			// Seconds from now, in milliseconds: "3600" sets expiry one hour ahead. Null or "0"
			// keeps the old value.
			setExpiresAt(System.currentTimeMillis() + Integer.parseInt(time)
					* 1000L);
		}
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


}
