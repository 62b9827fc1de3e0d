/*
 * Receives the outcome of one session check: request status, result code, mobile number and a code
 * string. SessionResultTask calls it.
 */
package com.renvanex.tt.account;

public interface SessionCheckCallback {
    void onSessionChecked(int httpSucc, int result, String mobile, String pCode);
}
