/*
 * Base type for download work that runs as a Runnable, starts itself and reports its identifying
 * strings.
 */
package com.quararex.tt.download;

public abstract class AbstractDownloadTask implements Runnable {
	public abstract void start();
	public abstract String[] getUrls();
}
