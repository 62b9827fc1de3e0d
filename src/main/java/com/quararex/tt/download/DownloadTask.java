/*
 * A Runnable task with an explicit execute step and its item ids.
 */
package com.quararex.tt.download;

public abstract class DownloadTask implements Runnable {
	public abstract void execute();

	public abstract String[] getUuids();

}
