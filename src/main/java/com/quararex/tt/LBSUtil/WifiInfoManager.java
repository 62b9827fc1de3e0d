/*
 * Wraps WifiManager to start wifi scans and turn the current connection and scan results into JSON
 * tower entries. init must run before the other methods: it stores the context, fetches the
 * WifiManager and registers a WifiScanReceiver, which release unregisters. wifiManager,
 * scanRunning and lastUpdateTime are static, so every instance shares them. When wifi is off,
 * requestWifiScan does not scan; it posts message 2 at once, so collection continues without scan
 * data.
 */
package com.quararex.tt.LBSUtil;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiInfoManager {
	static String logTag = WifiInfoManager.class.getSimpleName();
	
	/**
	 * Static and set to null by release, after which scanWifi and isWifiEnabled return false.
	 * requestWifiScan uses it without a null check, so it needs init first.
	 */
	static WifiManager wifiManager;
	
	WifiScanReceiver scanReceiver;
	
	Context context;
	
	static boolean closeWifiBeforeScan = false;
	
	static boolean scanRunning;
	
	static long lastUpdateTime;
	
	public static boolean isScanRunning() {
		return scanRunning;
	}
	
	/**
	 * Release wifi scan 
	 */
	public void release() {
		AppLogger.debug(logTag, " fini");
		
		scanReceiver.unregister(this.context);
		
		wifiManager = null;
	}
	
	public void setLastUpdateTime(long updateTime) {
		lastUpdateTime = updateTime;
	}
	
	/**
	 * initialize wifi scan
	 * @param context
	 */
	public void init(Context context) {
		AppLogger.debug(logTag, " init");
		
		this.context = context;
		scanReceiver = new WifiScanReceiver();
		
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
        if(this.scanReceiver != null)
        	this.scanReceiver.register(context);
	}

	void setCloseWifiBeforeScan(boolean paramBoolean) {
		AppLogger.debug(logTag, " setCloseWifiBeforeScan " + paramBoolean);
		closeWifiBeforeScan = paramBoolean;
	}

	/**
	 * set scan status
	 * @param paramBoolean
	 */
	public void setScanRunning(boolean paramBoolean) {
		scanRunning = paramBoolean;
	}
	
	/**
	 * open wifi scan
	 */
	public boolean start() {
		// Only resets scanRunning; nothing is registered or scanned here.
		AppLogger.debug(logTag, " start");
		scanRunning = false;
		return true;
	}
	
	/**
	 * close wifiScan
	 */
	public void stop() {
		AppLogger.debug(logTag, " stop");
	}
	
	/**
	 * request wifi scan
	 */
	public void requestWifiScan() {
		AppLogger.debug(logTag, " requestUpdate ");	

		boolean bWifiEnabled = wifiManager.isWifiEnabled();
		
		AppLogger.debug(logTag, " requestUpdate bWifiEnabled:" + bWifiEnabled );	  
	
		if( bWifiEnabled ) {
			scanWifi();
			// scanRunning is set false right after the scan is requested, whether or not startScan
			// succeeded.
			setScanRunning(false);
		}
		else {
			// Zero delay, so message 2 is handled as soon as the location thread reaches it; the
			// time of this attempt is recorded.
			LBSLocationManager.sendMessageDelayed(2, 0L);
			setLastUpdateTime(System.currentTimeMillis());			
		}
	}
	
	boolean scanWifi(){
		AppLogger.debug(logTag, " scanWifi");	
		if(wifiManager==null) {
			AppLogger.error(logTag, " scanWifi");	
			return false;
		}
		
		return wifiManager.startScan();				
	}
	
	boolean isWifiEnabled() {
		AppLogger.debug(logTag, " isWifiEnable");	
		
		if(wifiManager == null) 
			return false;
		
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Construct json array for query string
	 * @return json array
	 */
	JSONArray buildWifiTowersJson() {
		AppLogger.debug(logTag, " wifiTowers ");	
        JSONArray wifiTowers = new JSONArray();

        // JSON entries keep the order of dumpWifiTowers, with the connected access point first.
        ArrayList<WifiTowerInfo> dumpinfos = this.dumpWifiTowers();
        for (WifiTowerInfo towerInfo : dumpinfos) {

            JSONObject wifiTowerJson = new JSONObject();
            LocationUtil.wifiInfoToJson(wifiTowerJson,  towerInfo);
            wifiTowers.put(wifiTowerJson);
        }
        
        
		return wifiTowers;
	}

	/**
	 * Gather wifi information
	 * @return wifi info list
	 */
	ArrayList dumpWifiTowers() {
		AppLogger.debug(logTag, " dumpWifiInfo ");	

		ArrayList wifiInfolist = new ArrayList();

		// Wifi being off yields an empty list, so neither the connection nor scan results are
		// read.
		if(!isWifiEnabled()) {
			Log.e(logTag, "WifiInfoManager::dump wifi Disable");
			return wifiInfolist;
		}
		
		WifiInfo connectinfo = wifiManager.getConnectionInfo();
		
		// The connected access point is added first and can appear again among the scan results,
		// so the list may hold it twice.
		if (connectinfo != null) {
			String bssid = connectinfo.getBSSID();
            int rssilevel = connectinfo.getRssi();
            String ssid = connectinfo.getSSID();
            
            AppLogger.debug(logTag, " dumpWifiInfo BSSID:"+bssid + " Rssi:"+rssilevel + " SSID:"+ssid);
            wifiInfolist.add(new WifiTowerInfo(bssid,rssilevel,ssid));
		}
		
		AppLogger.debug(logTag, " dumpWifiInfo 1");	

		List<ScanResult> scanResultList = wifiManager.getScanResults();
		
		AppLogger.debug(logTag, " dumpWifiInfo 2");	
		
		// A null scan list returns only the connection entry, if there was one.
		if (scanResultList == null) {
			AppLogger.error(logTag, " dumpWifiInfo ScanResultList == null");	
			return wifiInfolist;
		}
		AppLogger.debug(logTag, " dumpWifiInfo 10");	
		for (ScanResult tempresult : scanResultList) {
			AppLogger.debug(logTag, " dumpWifiInfo BSSID:"+tempresult.BSSID + " SSID:"+tempresult.SSID);	
			wifiInfolist.add( new WifiTowerInfo( tempresult ));
		}
		
		AppLogger.debug(logTag, " dumpWifiInfo 11");	
	
		return wifiInfolist;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}


}
