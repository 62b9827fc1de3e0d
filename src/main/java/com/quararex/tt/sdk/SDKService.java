/*
 * Answers token requests that other apps send as started-service intents, replying with
 * broadcasts. The token action replies at once with the stored third-party token of the requested
 * type. The tokenforce action asks MessageInterface for a token and lets TokenBroadcaster
 * broadcast the answer later. Any other action gets an error broadcast naming it. Replies carry
 * errcode 0 for a token, 1 for an unknown action and 2 when the user is not both registered and
 * logged in.
 */
package com.quararex.tt.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

public class SDKService extends Service {
	/**
	 * One shared listener is handed to every forced request, and it broadcasts through this
	 * service.
	 */
	TokenListener tokenListener = new TokenBroadcaster(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so callers reach the service only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one with no action, is ignored and gets no reply.
		if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
			Log.d(SDKService.class.getCanonicalName(), "intent action ==" + intent.getAction());
			if (intent.getAction().equals("tt.intent.action.token")) {
				// A missing tokentype extra defaults to 0.
				int sourcetype = intent.getIntExtra("tokentype", 0);
				broadcastToken(sourcetype);
			} else if (intent.getAction().equals("tt.intent.action.tokenforce")) {
				int sourcetype = intent.getIntExtra("tokentype", 0);
				forwardTokenForce(sourcetype);
			} else {
				broadcastError(intent.getAction());
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	private void broadcastToken(int sourceType) {
		Intent broadcastIntent = new Intent();

		broadcastIntent.setAction("tt.intent.action.broadcast.token");
		// Both registration and friend login are required; otherwise only errcode 2 is sent, with
		// no token or userid.
		if (MessageInterface.isRegistered() && MessageInterface.isFriLoggedIn()) {
			broadcastIntent.putExtra("errcode", 0);
			broadcastIntent.putExtra("ttoken", MessageInterface.getThirdToken(sourceType));
			broadcastIntent.putExtra("userid", MessageInterface.getSelfImid());
		} else {
			broadcastIntent.putExtra("errcode", 2);
		}
		
		this.sendBroadcast(broadcastIntent);
	}
	
	private void broadcastError(String action) {
		Intent broadcastIntent = new Intent();

		broadcastIntent.setAction("tt.intent.action.broadcast.err");
		broadcastIntent.putExtra("action", action);
		broadcastIntent.putExtra("errcode", 1);

		this.sendBroadcast(broadcastIntent);
	}
	
	private void forwardTokenForce(int sourceType) {
		// When the user is logged in, the reply comes later from tokenListener on the same
		// tokenforce action as the failure broadcast below, so receivers get both outcomes on one
		// action.
		if (MessageInterface.isRegistered() && MessageInterface.isFriLoggedIn()) {
			MessageInterface.requestThirdToken(sourceType, tokenListener);
		} else {
			Intent broadcastIntent = new Intent();

			broadcastIntent.setAction("tt.intent.action.broadcast.tokenforce");
			broadcastIntent.putExtra("errcode", 2);
			
			this.sendBroadcast(broadcastIntent);
		}
	}
}
