/*
 * Callback for call events, each delivered as a bare int code.
 */
package com.quararex.tt.call.base;

public interface CallDateListener {

	void onCallDateEvent(int event);

}
