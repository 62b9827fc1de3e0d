/*
 * Callback for a download that reports progress as start and end positions, then a final success
 * flag with a length.
 */
package com.quararex.tt.chat.module;

public interface ChatDownloadListener {
	public abstract void onResult(boolean succ, int length);
	public abstract void onProgress(long start, long end);
}
