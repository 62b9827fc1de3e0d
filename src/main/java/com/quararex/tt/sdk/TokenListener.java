/*
 * Callback that receives the error code and token of an asynchronous token request.
 */
package com.quararex.tt.sdk;

public interface TokenListener {
	void onTokenResult(int errCode, long tToken);
}
