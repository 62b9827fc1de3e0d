/*
 * Receives the start, data, stop and error notices of one recording from RadioRecorder.
 */
package com.quararex.tt.chat.module.stream;

public interface RecordCallback {
	void onRecordError(int status);
	void onRecordData(byte[] data, int len);
	void onRecordStart();
	void onRecordStop(long duration);
}
