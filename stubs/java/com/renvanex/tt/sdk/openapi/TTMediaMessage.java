// Stand-in for the message class of the maker's TT open SDK (com.renvanex.tt.sdk.openapi), which cannot be had here; named in the README.
package com.renvanex.tt.sdk.openapi;

import java.io.Serializable;

public class TTMediaMessage implements Serializable {
	public String description;
	public byte[] thumbData;
	public MediaObject mediaObject;

	public int getType() {
		return mediaObject == null ? 0 : mediaObject.type();
	}

	public boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}
}
