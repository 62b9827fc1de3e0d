/*
 * Declares callbacks for a file download: start, connection with size and name, progress, finish
 * or failure.
 */
package com.quararex.tt.download2;

public interface FileDownloaderListener {
	public void onFinish(int fileSize);
	public void onConnectSuccess(int fileSize,String fileName);
	public void onProgress(int downSize, int fileSize);
	public void onFail();
	public void onStart();
}
