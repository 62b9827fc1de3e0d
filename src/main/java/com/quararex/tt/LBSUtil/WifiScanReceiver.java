/*
 * Broadcast receiver for wifi scan results and wifi state changes. It posts message 2 to
 * LBSLocationManager, but only while the collect state is 2. register subscribes it to both
 * actions through two registerReceiver calls; unregister removes it with a single call.
 */
package com.quararex.tt.LBSUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quararex.tt.util.AppLogger;

public class WifiScanReceiver extends BroadcastReceiver {
	static String logTag = "WifiScanReceiver";
	/**
	 * Guards unregister so unregisterReceiver is never called for a receiver that was not
	 * registered, which would throw an IllegalArgumentException.
	 */
	boolean registered = false;

	public void register(Context context) {
		AppLogger.debug(logTag, "init " + context);
		registered = true;
		IntentFilter localIntentFilter = new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		context.registerReceiver(this, localIntentFilter);
		IntentFilter lWifiStateFilter = new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION);
		context.registerReceiver(this, lWifiStateFilter);
		return;
	}

	public void unregister(Context context) {
		AppLogger.debug(logTag, "fini " + context);
		if (registered) {
			registered = false;
			context.unregisterReceiver(this);
		}
		return;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		AppLogger.debug(logTag, " onReceive " + paramIntent.getAction());
		String strAction;
		int uState;
		long uMsgDelayTime = 0;

		// only react while a location update is being collected (state 2)
		if (LBSLocationManager.getCollectState() != 2) {
			AppLogger.error(logTag, "onReceive CollectState:"
					+ LBSLocationManager.getCollectState());
			return;
		}
		strAction = paramIntent.getAction();
		if (strAction == null) {
			Log.e(logTag, "onReceive strAction:" + strAction);
			return;
		}
		if (strAction.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

			uMsgDelayTime = 0;
			// The delay is scanDelayMs only when more than scanDelayMs has passed since the last
			// wifi update. With the default of 0, the message is posted at once either way.
			if ((System.currentTimeMillis() - LBSLocationManager.wifiCollector
					.getLastUpdateTime()) > LocationConfig.scanDelayMs)
				uMsgDelayTime = LocationConfig.scanDelayMs;

			// message 2: collect wifi
			LBSLocationManager.sendMessageDelayed(2, uMsgDelayTime);
			AppLogger.debug(logTag, " onReceive1 MSG_COLLECT_WIFI "
					+ "getScanTimeStamp:"
					+ LBSLocationManager.wifiCollector.getLastUpdateTime()
					+ " uMsgDelayTime:" + uMsgDelayTime + " uMsgDelayTime:"
					+ uMsgDelayTime);
			return;

		} else if (strAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// State changes are ignored unless WifiInfoManager reports that a scan is running.
			if (!WifiInfoManager.isScanRunning()) {
				Log.e(logTag, "onReceive "
						+ "isbWaitWifiEnable:" + WifiInfoManager.isScanRunning());
				return;
			}

			uMsgDelayTime = 0;
			uState = paramIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			// Only the enabling state acts here. It requests a scan; if that call succeeds, the
			// collect message waits wifiEnableDelayMs (8000 ms by default), and if it fails, the
			// message posts at once.
			if (uState == WifiManager.WIFI_STATE_ENABLING) {
				LBSLocationManager.wifiCollector.setCloseWifiBeforeScan(true);
				boolean bResult = LBSLocationManager.wifiCollector.scanWifi();

				if (bResult)
					uMsgDelayTime = LocationConfig.wifiEnableDelayMs;

				// message 2: collect wifi
				LBSLocationManager.sendMessageDelayed(2, uMsgDelayTime);
				AppLogger.debug(logTag, " onReceive MSG_COLLECT_WIFI "
						+ "WifiState:" + uState + " uMsgDelayTime:"
						+ uMsgDelayTime + " bResult:" + bResult);

			} else {
				// Every other state, including enabled and disabled, is only logged.
				AppLogger.error(logTag, " onReceive uWifiState:" + uState);
			}
			return;
		}
		Log.e(logTag, "onReceive no method process strAction:" + strAction);
		return;

	}
}
