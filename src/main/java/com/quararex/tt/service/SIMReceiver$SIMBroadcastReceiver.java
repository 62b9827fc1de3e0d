package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.Logger;

/**
 * 用于接收系统层的SIM卡相关的广播信息。如果用户插入或者移除SIM卡，或是其他与SIM卡相关的
 * 状态发生改变时，这个广播将会有用武之地。
 */
public class SIMReceiver$SIMBroadcastReceiver extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.info( SIMReceiver.LOG_TAG, "onReceive" );
		
		// Null intents, null actions and any other action are only logged and otherwise ignored.
		if( intent == null ) {
			Logger.debug(SIMReceiver.LOG_TAG, "onReceive " + intent);
		} else {

			String strAction = intent.getAction();
			if( strAction == null ) {
				Logger.debug(SIMReceiver.LOG_TAG, "onReceive strAction:" + strAction);
			} else if( !strAction.equals( "android.intent.action.SIM_STATE_CHANGED" ) ) {
				Logger.debug(SIMReceiver.LOG_TAG, "onReceive strAction:" + strAction);
			} else {
				Logger.info(SIMReceiver.LOG_TAG, "onReceive strAction " + strAction );
				// A false result from checkSameSim is only logged; this receiver changes nothing
				// else.
				if( !DataUtil.checkSameSim(context) ){
					Logger.info( SIMReceiver.LOG_TAG, "CheckSIMCard clear" );
				}
			}
		}
	}
}
