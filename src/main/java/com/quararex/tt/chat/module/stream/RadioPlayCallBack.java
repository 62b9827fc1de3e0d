/*
 * Receives playback notices from the native voice engine, which registers it through
 * VoiceEngine.initEngine. Begin, end and error notices are republished on the default EventBus,
 * keyed by transaction id.
 */
package com.quararex.tt.chat.module.stream;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.model.ThreadIdHolder;
import com.quararex.tt.chat.model.ThreadIdTypeHolderA;
import com.quararex.tt.chat.model.ThreadIdTypeHolderB;
import com.quararex.tt.util.AppLogger;

public final class RadioPlayCallBack 
{
	final static String TAG = "RadioPlayCallBack";
    public void OnPlayBeginEvent(long uTransId)
    {
    	AppLogger.debug(TAG, "OnPlayBeginEvent uTransId = " + uTransId);
    	ThreadIdHolder data = new ThreadIdHolder();
    	data.setThreadId(uTransId);
    	EventBus.getDefault().post(data);
    }

    /**
     * The play time travels in the holder's type field.
     */
    public void OnPlayEndEvent(long uTransId, int uPlayTime)
    {
    	AppLogger.debug(TAG, "OnPlayEndEvent uTransId = " + uTransId  + " uPlayTime = " + uPlayTime);
    	ThreadIdTypeHolderA data = new ThreadIdTypeHolderA();
    	data.setThreadId(uTransId);
    	data.setType(uPlayTime);
    	EventBus.getDefault().post(data);
    }

    /**
     * Progress is only logged; no event is posted.
     */
    public void OnPlayProcessEvent(long uTransId)
    {
    	AppLogger.debug(TAG, "OnPlayProcessEvent uTransId = " + uTransId);
    }

    /**
     * Only the error code is posted, in the type field; nType is only logged.
     */
    public void OnPlayErrEvent(long uTransId, int nType, int nErrorCode)
    {
    	AppLogger.debug(TAG, "OnPlayErrEvent uTransId = " + uTransId + " nType = " + nType + " nErrorCode = " + nErrorCode);
    	ThreadIdTypeHolderB data = new ThreadIdTypeHolderB();
    	data.setThreadId(uTransId);
    	data.setType(nErrorCode);
    	EventBus.getDefault().post(data);
    }
}
