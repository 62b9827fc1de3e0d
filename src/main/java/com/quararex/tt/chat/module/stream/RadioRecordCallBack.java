/*
 * Receives recording notices from the native voice engine. Each notice becomes a model object,
 * stored under the key event in a Bundle and passed to ChatDispatcher with code 1. RadioRecorder
 * subscribes to the same four model types on EventBus and filters them by the transaction id
 * passed in here.
 */
package com.quararex.tt.chat.module.stream;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.stream.model.StreamData;
import com.quararex.tt.chat.module.stream.model.StreamFileInfo;
import com.quararex.tt.chat.module.stream.model.StreamStatus;
import com.quararex.tt.chat.module.stream.model.StreamTiming;
import com.quararex.tt.util.AppLogger;

public final class RadioRecordCallBack 
{
	final static String TAG = "RadioRecordCallBack";
    public void OnRecordBeginEvent(long uTransId, String strFileName)
    {
    	AppLogger.debug(TAG, "OnRecordBeginEvent uTransId = " + uTransId  + " strFileName = " + strFileName);
    	StreamFileInfo event = new StreamFileInfo();
    	event.setMsgId(uTransId);
    	event.setFileName(strFileName);
    	Bundle b = new Bundle();
		b.putSerializable("event", event);
		ChatDispatcher.sendMessage(1, b);
    }

    /**
     * The transaction id goes into the timestamp field and the length in milliseconds into
     * duration; RadioRecorder matches on getTimeStamp.
     */
    public void OnRecordEndEvent(long uTransId, int uMilliSecond)
    {
    	AppLogger.debug(TAG, "OnRecordEndEvent uTransId = " + uTransId + " uMilliSecond = " + uMilliSecond);
    	StreamTiming event = new StreamTiming();
    	event.setTimeStamp(uTransId);
    	event.setDuration(uMilliSecond);
		Bundle b = new Bundle();
		b.putSerializable("event", event);
		ChatDispatcher.sendMessage(1, b);
    }

    /**
     * The buffer and nSize travel as separate fields and reach RecordCallback.onRecordData as data
     * and len.
     */
    public void OnRecordProcessEvent(long uTransId, byte[] buf, int nSize)
    {
    	AppLogger.debug(TAG, "OnRecordProcessEvent uTransId = " + uTransId + " nSize = " + nSize);
    	StreamData event = new StreamData();
    	event.setMsgId(uTransId);
    	event.setData(buf);
    	event.setDataLength(nSize);
		Bundle b = new Bundle();
		b.putSerializable("event", event);
		ChatDispatcher.sendMessage(1, b);
    }

    /**
     * Logged at error level. The error code becomes the status, and nType is dropped after
     * logging.
     */
    public void OnRecordErrEvent(long uTransId, int nType, int nErrorCode)
    {
    	AppLogger.error(TAG, "OnRecordErrEvent uTransId = " + uTransId + " nType = " + nType + " nErrorCode = " + nErrorCode);
    	StreamStatus event = new StreamStatus();
    	event.setMsgId(uTransId);
    	event.setStatus(nErrorCode);
		Bundle b = new Bundle();
		b.putSerializable("event", event);
		ChatDispatcher.sendMessage(1, b);
    }
}
