/*
 * Callback interface for a task's lifecycle: start, file readiness, progress, finish and error.
 */
package com.quararex.tt.download2;

public interface DownloaderListener
{
	public void onStart();
	public void onFileReady(int max, String fileName);

	public void onProgress(int progress, int maxprogress);

	public void onFinish(int max);

	public void onError();

}
