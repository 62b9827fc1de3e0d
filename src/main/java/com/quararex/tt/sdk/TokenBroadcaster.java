/*
 * Turns the result of a forced token request into a tokenforce broadcast sent through SDKService.
 * The broadcast carries the error code and token as passed in, plus the user's own imid.
 */
package com.quararex.tt.sdk;

import android.content.Intent;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class TokenBroadcaster implements TokenListener {
	final SDKService service;

	TokenBroadcaster(SDKService sdkService) {
		this.service = sdkService;
	}

	@Override
	public void onTokenResult(int errCode, long tToken) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("tt.intent.action.broadcast.tokenforce");
		
		broadcastIntent.putExtra("errcode", errCode);
		broadcastIntent.putExtra("ttoken", tToken);
		broadcastIntent.putExtra("userid", MessageInterface.getSelfImid());

		service.sendBroadcast(broadcastIntent);
	}
	
}
