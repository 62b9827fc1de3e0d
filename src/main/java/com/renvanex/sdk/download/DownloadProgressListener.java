/*
 * Receives bytes done, a status code, speed, URL and any exception.
 */
package com.renvanex.sdk.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size, int statue,int speed,String url,Exception e);
}
