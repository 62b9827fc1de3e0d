/*
 * Native entry points of the voice codec. VoiceEngine calls init and then setVoiceCallBack to
 * register the objects the native side calls with record and play notices, and calls Release to
 * free it. It returns the int results of the calls it wraps unchanged.
 */
package com.quararex.tt.chat.module.stream;

public final class VoiceChatJni {
	// set callback functions
	static public native void setVoiceCallBack(RadioRecordCallBack recorderCB, RadioPlayCallBack playerCB);
	
	// recording
	static public native int StartRecord(String strFileName, int nMaxSecond, long uTransId, int nEncodeSpeed);
    static public native int StopRecord();
    static public native int CancelRecord();
    static public native int GetRecordLevel();
    
    // playing
    static public native int StartPlay(String strFileName, long uTransId, int nDecodeSpeed);
    static public native int StopPlay();
    static public native int CancelPlay();
    static public native int GetPlayLevel();
    
    // init & release
    static public native void init();
    static public native void Release();
   
}
