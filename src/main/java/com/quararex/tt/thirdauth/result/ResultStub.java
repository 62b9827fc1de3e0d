/*
 * Declares an empty public class whose only constructor does nothing.
 */
package com.quararex.tt.thirdauth.result;

public class ResultStub {
	public ResultStub() {
		
	}
}
