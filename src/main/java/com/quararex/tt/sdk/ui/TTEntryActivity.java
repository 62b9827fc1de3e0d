/*
 * Entry point for share requests from other apps. For an unregistered user, it stores the incoming
 * intent in IntentCache, clears the login state and opens FirstLoginActivity. For a registered
 * user with a scene-1, type-1 message, it passes the same extras on to SDKSendMsgActivity. Every
 * path finishes this activity.
 */
package com.quararex.tt.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renvanex.tt.sdk.openapi.SendMessageRequest;
import com.quararex.tt.sdk.IntentCache;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.LoginStateCleaner;

public class TTEntryActivity extends BaseTTActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppPreferences.getInstance().getRegisterStatus()) {
			// The request is only kept in IntentCache here; it is not forwarded.
			IntentCache.setIntent(getIntent());
			LoginStateCleaner.clearLoginState();
			Intent intent = new Intent();
            intent.setClass(this, FirstLoginActivity.class);
            startActivity(intent);
            finish();
		} else {
			Intent intent = getIntent();
			if (intent == null) {
				finish();
			} else {
				Bundle extra = intent.getExtras();
				if (extra == null) {
					finish();
				} else {
					SendMessageRequest shareRequest = new SendMessageRequest();
					shareRequest.fromBundle(extra);
					
					if (shareRequest.scene == 1
							&& shareRequest.message != null) {
						switch (shareRequest.message.getType()) {
						case 1:
							Intent sendTextIntent = new Intent(this, SDKSendMsgActivity.class);
							// The whole extras bundle is copied, because SDKSendMsgActivity parses
							// the request again from it.
							sendTextIntent.putExtras(extra);
							startActivity(sendTextIntent);
							break;
						default:
							break;
						}
					} 
					
					finish();
				}
			}
		}
		
	}
}
