/*
 * Dispatches messages on the location thread's looper to LBSLocationManager collection steps, each
 * gated on getCollectState. Codes 1 and 2 run only in state 2, code 3 runs only in state 3, and
 * code 0 always resets the best cell.
 */
package com.quararex.tt.LBSUtil;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

class LocationMessageHandler extends Handler {

	final LocationThread locationThread;
	
	LocationMessageHandler(LocationThread paramLocationThread) {
		this.locationThread = paramLocationThread;
	}
	
	@Override
	public void handleMessage(Message msg) {
		AppLogger.debug(LocationHandler.logTag, "handleMessage" + msg.what );

		switch (msg.what) {
		case 0: //MSG_COLLECT_INIT
			AppLogger.debug(LocationHandler.logTag, "handleMessage eHandlerMsgType.MSG_COLLECT_INIT:" );
			LBSLocationManager.resetBestCell();
			
			break;
		case 1://MSG_COLLECT_CELL 
			AppLogger.debug(LocationHandler.logTag, "handleMessage eHandlerMsgType.MSG_COLLECT_CELL:" );
			if(LBSLocationManager.getCollectState() != 2) {
				AppLogger.error(LocationHandler.logTag, "handleMessage eHandlerMsgType.MSG_COLLECT_CELL CollectState:"+LBSLocationManager.getCollectState() );
				break;				
			}
			
			LBSLocationManager.collectCellInfo();
			
			// Re-queues code 1 after LocationConfig.cacheTimeoutSec, replacing any pending one, so
			// cell collection repeats for as long as the state stays 2.
			locationThread.sendEmptyDelayed(1, LocationConfig.cacheTimeoutSec);
			
			break;
			
		case 2://MSG_COLLECT_WIFI
			AppLogger.debug(LocationHandler.logTag, "handleMessage eHandlerMsgType.MSG_COLLECT_WIFI:" );
			if(LBSLocationManager.getCollectState() != 2) {
				AppLogger.error(LocationHandler.logTag, "handleMessage eHandlerMsgType.MSG_COLLECT_CELL CollectState:"+LBSLocationManager.getCollectState() );
				break;				
			}
			
			// Pending wifi and finish messages are dropped first, so a queued duplicate does not
			// run after this collection.
			locationThread.handler.removeMessages(2);
			locationThread.handler.removeMessages(3);
			
			LBSLocationManager.collectWifi();
			
			break;
			
		case 3://MSG_COLLECT_PREFIISH
			AppLogger.debug(LocationHandler.logTag, "handleMessage eHandlerMsgType.MSG_COLLECT_PREFIISH:" );
			
			if(LBSLocationManager.getCollectState() != 3)
			{
				AppLogger.error(LocationHandler.logTag, "handleMessage MSG_COLLECT_PREFIISH CollectState:"+LBSLocationManager.getCollectState() );
				break;				
			}
			
			LBSLocationManager.checkBeforeFinish();
			
			break;
		default:
			break;
		}
		
	}
	
}
