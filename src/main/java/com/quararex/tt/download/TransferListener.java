/*
 * Callbacks a download reports through: its start, progress against a total, and its finish with a
 * status code.
 */
package com.quararex.tt.download;

//listener for each task
public interface TransferListener {
    void onStarted(int cookie, String url);
    void onProgress(String url, long progress, long max);
    void onFinish(int cookie, String url, boolean success, String response, int status);
}
