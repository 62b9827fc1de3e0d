/*
 * Contract for media payloads: a type code, an argument check, and restoring from a Bundle.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

/**
 * TTMediaMessage 中使用的多媒体对象接口
 */
public interface MediaObject {
	
	int type();

	boolean checkArgs();
	
	public void unserialize(Bundle bundle);
}
