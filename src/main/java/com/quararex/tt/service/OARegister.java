/*
 * Holds registration state in static fields and handles the registration result. It clears the
 * in-progress flag, logs some results, normalizes some numbers, and forwards the result to
 * SndaTTService.msgCenter. Both OnRegister overloads and getAreaRegisterCount are synchronized on
 * the class, so result handling and count increments do not interleave.
 */
package com.quararex.tt.service;

import android.content.Context;
import android.util.Log;

import com.quararex.tt.crashlog.RegisterFailureLogger;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.AppPreferences;

public class OARegister {
    
    public static String LOG_TAG="OARegister";
    
	public interface eRegisterMode {
		int DOWNMODE_REGISTER	= 1;
		int UPMODE_REGISTER		= 2;
		int PAD_REGISTER		= 3;
	}
	
	public interface eCDMAState {
		int CDMA_UNKNOW         = 0;
		int CDMA_CHINA			= 1;
		int CDMA_UNDEFINED		= 2;
	}

	public static Context mContext 				= null;
	public static int mCountryType 				= 0;
	public static String mStrPhoneNumber        = "";
	public static String mStrArea        		= "";

	public static int mRegisterMode    			= eRegisterMode.UPMODE_REGISTER;
	public static boolean mbStartOA 			= false; // 是否开始oa协议
	public static int mAreaRegisterCount 		= 0;     // 注册次数
	public static int mOACount 					= 0;
	public static int mSMSRetryCount 			= 0;

	public static int mCDMAChinaState 			= eCDMAState.CDMA_UNKNOW;
	public static String mMNC 					= "";
	
	static boolean mbRegisting                  = false;

	/**
	 * 注册结果回调
	 * 
	 * @param uRetValue
	 *            结果状态 */
     public static synchronized void OnRegister ( int uRetValue, String strPhoneNumber ){
         // Passes null as the post data, which is used only in the failure log.
         OnRegister( uRetValue, strPhoneNumber, null );
     }

	public static synchronized void OnRegister(int uRetValue,
			String strPhoneNumber, String postData) {
		Log.d(LOG_TAG, " OnRegister " + uRetValue + " strPhoneNumber:" + strPhoneNumber+" mRegisterMode :" + mRegisterMode);
		mbRegisting = false;
		// Result 2 writes the number and the post data to RegisterFailureLogger, and an empty
		// number is forwarded in place of the real one.
		if (uRetValue == 2) {
			RegisterFailureLogger.logRegisterFailure("OnRegister " + strPhoneNumber + postData );
			strPhoneNumber = "";
		}

		// The number goes through DataUtil.normalizePhoneNumber only in down mode with area 86.
		if (mRegisterMode == OARegister.eRegisterMode.DOWNMODE_REGISTER ){
			if ( mStrArea!=null && mStrArea.equals("86")){
				strPhoneNumber = DataUtil.normalizePhoneNumber(strPhoneNumber);
			}	
		}
		// If msgCenter is not yet set, the result is dropped after mbRegisting has been cleared.
		if (SndaTTService.msgCenter != null) {
			SndaTTService.msgCenter.onRegister(uRetValue, strPhoneNumber);
		}
	}
	
	public static synchronized int getAreaRegisterCount() {
		// Post-increment, so the first call returns 0, the next returns 1, and so on.
		return mAreaRegisterCount++;
	}
	
	public static int getInternalRegisterCount(){
		return AppPreferences.getInstance(). getRegisterCount();
	}

	public static void setOADownMode(int mode) {
		mRegisterMode = mode;
	}

	/**
	 * The calling code of the SIM's country.
	 */
	public static int getAreaNum(Context context) {
		return com.quararex.sdw.woa.interfaces.OpenAPI.getSimCountryAreaNum(context);
	}

	
}
