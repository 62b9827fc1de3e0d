package com.quararex.tt.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenStateWatcher {
	private static final String TAG = ScreenStateWatcher.class.getName();
	private Context context;
	private BroadcastReceiver receiver;
	/**
	 * Looked up once by reflection; if PowerManager has no isScreenOn it stays null and every
	 * check reads false.
	 */
	private static Method isScreenOnMethod;
	ScreenStateCallback callback;

	static {
		loadIsScreenOnMethod();
	}

	private static boolean isScreenOn(PowerManager pm) {
		try {
			return ((Boolean) isScreenOnMethod.invoke(pm)).booleanValue();
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Registers at most once, and only with both a context and a callback.
	 */
	private void registerReceiver() {
		if (context != null && callback != null) {
			if (receiver == null) {
				receiver = new ScreenStateReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.SCREEN_OFF");
				filter.addAction("android.intent.action.SCREEN_ON");
				context.registerReceiver(receiver, filter);
			} 
		} 
	}

	/**
	 * Gives the callback a state right away at start.
	 */
	private void dispatchState() {
		PowerManager pm = (PowerManager) context.getSystemService("power");
		if (isScreenOn(pm)) {
			if (callback != null) {
				callback.onScreenOn();
			}
		} else if (callback != null) {
			callback.onScreenOff();
		}
	}

	private static void loadIsScreenOnMethod() {
		try {
			isScreenOnMethod = PowerManager.class.getMethod("isScreenOn",
					(Class[]) null);
		} catch (NoSuchMethodException ex) {
			Log.d(TAG, (new StringBuilder("API < 7,")).append(ex).toString());
		}
	}

	public ScreenStateWatcher(Context context) {
		callback = null;
		this.context = context;
	}

	/**
	 * Unregisters before dropping the context; with the context gone the watcher cannot be started
	 * again.
	 */
	public void stop() {
		callback = null;
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		context = null;
	}

	/**
	 * The callback is set first because registerReceiver needs it.
	 */
	public void start(ScreenStateCallback callback) {
		this.callback = callback;
		registerReceiver();
		dispatchState();
	}

}
