/*
 * Receives the final outcome of sending a message: success, failure or cancellation.
 */
package com.quararex.tt.chat.module.stream;

public interface SendCallback {
	void onSendSuccess();
	void onSendFailed();
	void onSendCancelled();
}
