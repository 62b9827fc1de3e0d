package com.quararex.tt.download2;

public interface DownloadListener2 {
	public void onFinish(int fileSize);
	public void onConnectSuccess(int fileSize,String fileName);
	public void onProgress(int downSize, int fileSize);
	public void onFail();
	public void onStart();
}
