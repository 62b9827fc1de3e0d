// Stand-in for the maker's account and sign-in SDK (woa), which cannot be had here; named in the README.
package com.renvanex.woa;

public class TokenInfo {
	private final String sessionId;

	public TokenInfo(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
