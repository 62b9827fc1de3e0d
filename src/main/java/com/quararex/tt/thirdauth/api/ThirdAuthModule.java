/*
 * Contract for one provider login: requestAuth starts it, onActivityResult forwards the host
 * activity's results, and release ends it.
 */
package com.quararex.tt.thirdauth.api;

import android.app.Activity;
import android.content.Intent;

public interface ThirdAuthModule {
	public ThirdAuthType getType();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void requestAuth(Activity activity, ThirdAuthListener listener);
	public void release();
}
