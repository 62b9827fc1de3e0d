/*
 * Receives the outcome of a module's requestAuth: success with the id and token, failure, or
 * cancel.
 */
package com.quararex.tt.thirdauth.api;

public interface ThirdAuthListener {
	public void onSuccess(ThirdAuthType type, String thirdId, String thirdToken);
	public void onFailure();
	public void onCancel();
}
