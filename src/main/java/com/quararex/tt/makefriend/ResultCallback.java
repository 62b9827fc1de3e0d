/*
 * Callback reporting an integer result and optional data for a given source.
 */
package com.quararex.tt.makefriend;

public interface ResultCallback {

	void onResult(int source, int result, Object data);
	
}
