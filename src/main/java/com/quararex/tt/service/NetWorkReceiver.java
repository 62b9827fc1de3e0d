/*
 * Reacts to each connectivity broadcast in two steps: it first decides whether the client must
 * reset its connection, then it updates the WAP-to-net switching flags. The reset decision
 * compares the broadcast NetworkInfo with the type and state recorded in NetWorkManager and with
 * the login state. The two static flags are shared with callers through isNeedChangeWapToNet,
 * setNeedChangeWapToNet and setIsChangingWapToNet.
 */
package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.NetChecker;
import com.quararex.tt.util.WapChecker;

public class NetWorkReceiver extends BroadcastReceiver{
	private static final String TAG									= "NetWorkReceiver";
	private static boolean 		m_bIsNeedChangeWapToNet				= false;
	private static boolean 		m_bIsChangingWapToNet				= false;
	
	private static void clientReset(final Intent intent){	
		// With no usable network, the recorded type and state are set to -1 and UNKNOWN and no
		// reset is tried. The next broadcast that finds a network then takes the nCurUsingType ==
		// -1 branch.
		if(!NetWorkUtil.isNetWorkAvailable()){
			NetWorkManager.setUsingNetWorkType(-1);
			NetWorkManager.setUsingNetWorkState(NetworkInfo.State.UNKNOWN);
			AppLogger.debug(TAG, "!isNetWorkAvailable");
			return;		
		}
		
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		boolean bIsNeedReconnect = false;
		int nCurUsingType = NetWorkManager.getUsingNetWorkType();
		NetworkInfo.State nCurUsingState = NetWorkManager.getUsingNetWorkState();
		
		AppLogger.info(TAG, "using type = " + nCurUsingType);
		AppLogger.info(TAG, "using state = " + nCurUsingState);
		if (info != null) {
			AppLogger.info(TAG, "rev type = " + info.getType());
			AppLogger.info(TAG, "rev type state = " + info.getState());
		}
		
		// The checks run in order, and any match asks for a reset: no recorded type, no
		// NetworkInfo extra, the same type in a new state, or not logged in. For example, recorded
		// type T in CONNECTED with a broadcast of type T in SUSPENDED resets, while a broadcast of
		// another type when logged in does not.
		if(nCurUsingType == -1){
			AppLogger.error(TAG, "nCurUsingType == -1");
			bIsNeedReconnect = true;
		}else if(info == null){
			AppLogger.error(TAG, "info == null");
			bIsNeedReconnect = true;
		}else if(nCurUsingType == info.getType() && nCurUsingState != info.getState()){
			AppLogger.error(TAG, "state change nCurUsingType = " + nCurUsingType + " state = " + nCurUsingState);
			bIsNeedReconnect = true;
		}else if (!MessageInterface.isFriLoggedIn()) {
			AppLogger.error(TAG, "unlogin");
			bIsNeedReconnect = true;
		}
		
		if(bIsNeedReconnect){
			AppLogger.error(TAG, "client need reconnect");
			NetWork.ETclientreset();
		}else{
			AppLogger.debug(TAG, "client don't need reconnect");
		}		
	}
	
	public static boolean isNeedChangeWapToNet(){
		return m_bIsNeedChangeWapToNet;
	}
	
	public static boolean isWapValid(){
		String szNetWorkType = NetWorkUtil.getNetWorkType();
		AppLogger.debug(TAG, "net is " + szNetWorkType);
		
		// True only when a non-WiFi network is up, that network is WAP, and the user is not logged
		// in.
		return 	   NetWorkUtil.isNetWorkAvailable()
				&& szNetWorkType != null
				&& !szNetWorkType.equals("WIFI")
				&& WapChecker.isWap(TTApp.appContext)
				&& !MessageInterface.isFriLoggedIn();
	}
	
	public static void setIsChangingWapToNet(){
		m_bIsChangingWapToNet = true;
	}
	
	public static void setNeedChangeWapToNet(boolean bIsNeedChangeWapToNet){
		m_bIsNeedChangeWapToNet = bIsNeedChangeWapToNet;
	}
	
	private static void setWapAndNetState(){
		if(!NetWorkUtil.isNetWorkAvailable()){
			m_bIsNeedChangeWapToNet = false;
			return;
		}		

		String szNetWorkType = NetWorkUtil.getNetWorkType();
		if(szNetWorkType != null && szNetWorkType.equals("WIFI")){
			AppLogger.debug(TAG, "isUsingWifi");
			m_bIsNeedChangeWapToNet = false;
		}else if(WapChecker.isWap(TTApp.appContext)){
			AppLogger.debug(TAG, "isUsingWap");
			m_bIsNeedChangeWapToNet = true;
		}else{
			m_bIsNeedChangeWapToNet = false;
			// m_bIsChangingWapToNet stays set until a network that is neither WiFi nor WAP is
			// confirmed connected. It is then cleared, so the success toast appears once.
			if(m_bIsChangingWapToNet && NetChecker.isNetConnected(TTApp.appContext)){
				AppLogger.debug(TAG, "isUsingNet");
				m_bIsChangingWapToNet = false;
				Toast.makeText(TTApp.appContext, R.string.main_switch_successed, Toast.LENGTH_SHORT).show();
			}	
		}		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.debug(TAG, "onReceive");
		
		clientReset(intent);	
		
		setWapAndNetState();	
	}
}
