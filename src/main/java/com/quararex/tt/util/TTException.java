/*
 * Checked exception whose constructors mirror Exception's no-argument, cause and message forms;
 * errorCode starts at -1.
 */
package com.quararex.tt.util;

public class TTException extends Exception {
    private int errorCode = -1;
    public TTException() {
        super();
    }

    public TTException(Exception e) {
        super(e);
    }

    public TTException(String errorInfo) {
        super(errorInfo);
    }

}
