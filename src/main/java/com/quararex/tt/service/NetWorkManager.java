/*
 * Keeps the network type and state that the client treats as in use, in static fields shared by
 * the whole process and reached through logged accessors. NetWorkReceiver compares incoming
 * connectivity against these values.
 */
package com.quararex.tt.service;

import android.net.NetworkInfo;

import com.quararex.tt.util.AppLogger;

public class NetWorkManager {

	/**
	 * A type of -1 together with State.UNKNOWN marks that no network is recorded.
	 */
	private static int m_nCurNetWorkType = -1;

	private static NetworkInfo.State m_nCurNetWorkState = NetworkInfo.State.UNKNOWN;

	private static String TAG = NetWorkManager.class.getSimpleName();

	public static NetworkInfo.State getUsingNetWorkState() {
		return m_nCurNetWorkState;
	}

	public static int getUsingNetWorkType() {
		return m_nCurNetWorkType;
	}

	public static void setUsingNetWorkState(NetworkInfo.State curNetWorkState) {
		AppLogger.debug(TAG, "setUsingNetWorkState " + curNetWorkState);
		m_nCurNetWorkState = curNetWorkState;
	}

	public static void setUsingNetWorkType(int curNetWorkType) {
		AppLogger.debug(TAG, "setCurNetWorkType " + curNetWorkType);
		m_nCurNetWorkType = curNetWorkType;
	}
}
