/*
 * Recognizes codes typed into the dialer and acts on them locally. handleSpecialCode strips
 * separators and tries the handlers in order through short-circuit OR, stopping at the first that
 * returns true. In order, they show the device id, pass PIN MMI strings to the telephony
 * interface, broadcast secret codes, start a SIM contact lookup for short inputs ending in "#",
 * and toggle the log switch key. The SIM lookup receives the unstripped input and the field to
 * fill.
 */
package com.quararex.tt.dataprovider;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.internal.telephony.ITelephony;
import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.ui.SIMQueryListener;
import com.quararex.tt.util.FileLogger;

import java.lang.reflect.Method;

/**
 * Special Code Handler
 */
public class SpecialCodeHandler {

	/**
	 * check Special Code
	 * @param context
	 * @param input
	 * @param editText text view
	 * @return true if code was handled locally
	 */
	public static boolean handleSpecialCode(Context context, String input, EditText editText)
	{
		//striped input
		String code = PhoneNumberUtils.stripSeparators(input);

		//check secret code
		boolean rc = showDeviceId(context, code) || sendPinMmi(context, code)
				|| sendSecretCodeBroadcast(context, code) || querySimContacts(context, input, editText)
				|| toggleTestNumber(context, code);
		
		return rc;
	}
	
	private static boolean showDeviceId(Context context, String code) {
		  
		boolean bRetVal = false; 
		
		// Only "*#06#" matches. GSM phones get the IMEI dialog and CDMA phones the MEID dialog,
		// both showing getDeviceId. Other phone types return false, so the later handlers still
		// run.
		if(code.equals("*#06#")) {
			
			TelephonyManager s= (TelephonyManager) TTApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (s != null) {
				//GSM
				if (s.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
				{
					showImei(context, s.getDeviceId());
					bRetVal = true;
				}
				//CDMA
				else if (s.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA )
				{
					showMeid(context, s.getDeviceId());
					bRetVal = true;
				}
			}
		}
		return bRetVal;
    
	}

	private static void showImei(Context context, String DeviceId) {
		// The window type is set to the raw value 2007 after show().
		new TTAlertDialog.Builder(context)
			.setTitle(R.string.show_IMEI)
			.setMessage(DeviceId)
			.setPositiveButton(R.string.alert_dialog_ok, null)
			.show().getWindow().setType(2007);
	}
	
	private static void showMeid(Context context, String DeviceId) {
		new TTAlertDialog.Builder(context)
			.setTitle(R.string.show_MEID)
			.setMessage(DeviceId)
			.setPositiveButton(R.string.alert_dialog_ok, null)
			.show().getWindow().setType(2007);
	}

	private static boolean sendPinMmi(Context context, String code)
	{
		// Matches codes starting with "**04" or "**05" and ending in "#". Returns true only when
		// handlePinMmi does not throw.
		if ((code.startsWith("**04") || code.startsWith("**05")) && code.endsWith("#"))
		{
			TelephonyManager phone= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			ITelephony iphone = null;
			try {
				// The ITelephony binder is fetched through the hidden getITelephony method by
				// reflection. If that fails, false lets the remaining handlers try the code.
				Method m = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
				m.setAccessible(true);
				iphone = (ITelephony)m.invoke(phone, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			if (iphone == null) return false;
		
			try {
				iphone.handlePinMmi(code);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	private static boolean sendSecretCodeBroadcast(Context context, String code)
	{
		boolean rc = false;
		final int SECRET_CODE_MIN_LENGTH = 5;
		final int SECRET_CODE_END_MIN_LENGTH = 9;
		
		//secret code
		int endPos = code.length();
		// Example: "*#1234#*" (length 8) broadcasts "1234", the characters from 2 to length minus
		// 2. Codes wrapped in "*#*#" and "#*#*" are excluded here and handled by the next branch.
		if (endPos >= SECRET_CODE_MIN_LENGTH && 
				code.startsWith("*#") && code.endsWith("#*") && 
				!code.startsWith("*#*#") && !code.endsWith("#*#*"))
		{
			 context.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", 
					 Uri.parse("android_secret_code://" + code.substring(2, endPos - 2))
				));
			
			 rc = true;
		}
		//end secret code
		else if (endPos >= SECRET_CODE_END_MIN_LENGTH && 
					code.startsWith("*#*#") && code.endsWith("#*#*"))
		{
			 context.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", 
					 Uri.parse("android_secret_code://" + code.substring(4, endPos - 4))
				));
			 
			 rc = true;
		}
		
		return rc;
	}
	
	
	
	private static boolean querySimContacts(Context context, String input, EditText editText)
	{
		boolean rc = false;
		int length = input.length();
		// Takes 2 to 4 characters ending in "#", such as "12#". A non-numeric prefix throws
		// NumberFormatException, which is ignored.
		if (length > 1 && length < 5 && input.endsWith("#"))
		{
			try
			{
				int num = Integer.parseInt(input.substring(0, length - 1));
				
				ContentResolver cr = context.getContentResolver();
				final SimContactQueryHandler handler = new SimContactQueryHandler(cr);

				ProgressDialog progressDialog = new ProgressDialog(context);
				SIMQueryListener listener = new SIMQueryListener(num - 1, handler, editText, progressDialog);
				//progress dialog
				listener.m_ProgressDialog.setTitle(R.string.sim_contacts_title);
				CharSequence contentLoad = context.getText(R.string.sim_contacts_loading);
				listener.m_ProgressDialog.setMessage(contentLoad);
				listener.m_ProgressDialog.setIndeterminate(true);
				listener.m_ProgressDialog.setCancelable(true);
				listener.m_ProgressDialog.setOnCancelListener(listener);
				
                Window w = listener.m_ProgressDialog.getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                
				listener.m_ProgressDialog.show();
				
				//prepare phone book
				String [] columns = new String[]{"number"};
				Uri mIccUri = Uri.parse("content://icc/adn");
				handler.startQuery(-1, listener, mIccUri, columns, null, null, null);
			}
			catch (NumberFormatException nfe)
			{
			}
		}
		
		return rc;
	}
	
	private static boolean toggleTestNumber(Context context, String code)
	{
		boolean rc = false;
		if (!TextUtils.isEmpty(code))
		{
			final int TEST_CODE_MIN_LENGTH = 5;
			int length = code.length();
			if (length >=  TEST_CODE_MIN_LENGTH && 
					code.startsWith("#*")  && 
					code.endsWith("*#"))
			{
				String cachedTag = FileLogger.getCachedTag();
				if (!TextUtils.isEmpty(cachedTag))
				{
					// The text between "#*" and "*#" must equal FileLogger's cached tag. Example:
					// tag "ab" matches "#*ab*#".
					if (code.substring(2, length - 2).equals(cachedTag))
					{
                        String key = AppSettings.getInstance().getLogSwitchKey();
                        // If the stored key already equals the tag it is cleared, otherwise it is
                        // set to the tag, so entering the same code twice switches it on and then
                        // off.
                        if ((null != key) && key.equals(cachedTag))
                        {
                            AppSettings.getInstance().setLogSwitchKey("");
                        }
                        else
                        {
                            AppSettings.getInstance().setLogSwitchKey(cachedTag);
                        }
						
						rc = true;
					}
				}
			}
		}

		
		return rc;
	}
	
}
