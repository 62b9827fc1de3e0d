/*
 * Checked exception carrying a numeric error code with its message; DownloadWorker copies the code
 * into a task's fileType as its failure status.
 */
package com.quararex.tt.download;

@SuppressWarnings("serial")
public class DownloadException extends Exception {
    private String message = "";
    private int errorCode = 0;
    
    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }
    
    public int getErrorCode() {
        return errorCode;
    }
}
