/*
 * A static entry point over a plugin loaded at runtime. init asks BaseSdk.loadPlugin for "woaSdk",
 * and on success wraps the returned class in a WoaInstance and calls its init. Every other
 * operation checks the shared instance field. While that field is null, the listener is told at
 * once with code 702 and "plugin not loaded"; otherwise the call goes to the wrapper unchanged.
 * Calls made before onSuccess has run therefore always take the 702 path. The token info is a
 * separate static slot, set and read through its accessors.
 */
package com.renvanex.woa;

import android.content.Context;
import android.util.Log;

import com.renvanex.base.BaseSdk;
import com.renvanex.base.OnLoadPluginListener;

/**
 * WoaSdk
 */
public class WoaSdk 
{
	/**
	 * Keeps init from loading again once a load has succeeded. A failed load leaves it false, so
	 * calling init again retries.
	 */
	static boolean initialized = false;
	/**
	 * A null value means the plugin is not loaded, and every forwarding method here tests it.
	 */
	static WoaInstance instance;
	private static TokenInfo tokenInfo;
	//绑定手机
	public static void bindMobile(final Context context, String mobile, String nonce, final OnBindListener listener)
	{
		if(instance == null)
		{
			// The listener is called synchronously on the caller's thread and is dereferenced
			// here, so it must not be null.
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			instance.bindMobile(context, mobile, nonce, listener);
		}
	}
	//修改密码
	public static void changePassword(Context context, String account, String params, OnChangePasswordListener listener)
	{
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			instance.changePassword(context, account, params, listener);
		}
	}
	//验证账号是否存在
	public static void checkAccountExist(Context context, String account, OnCheckAccountExistListener listener)
	{   
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			// The account argument goes into the wrapper's params slot.
			instance.checkAccountExist(context, account, listener);
		}
	}
	//获取短信验证码
	public static void getSmsCaptcha(Context context, String mobile, OnGetSmsCaptchaListener listener)
	{
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
			return;
		}
		else
		{
			// This overload forwards null as mobileSingKey.
			instance.getSmsCaptcha(context, mobile, null, listener);
		}		
	}
	//获取短信验证码
	public static void getSmsCaptcha(Context context, String mobile, String mobileSingKey, OnGetSmsCaptchaListener listener)
	{
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
			return;
		}
		else
		{
			instance.getSmsCaptcha(context, mobile, mobileSingKey, listener);
		}	
		
	}
	
	public static TokenInfo getTokenInfo()
	{
		return tokenInfo;
	}
	
	//WOA初始化
	public static void init(final Context context)
	{
		if(!initialized)
		{
			BaseSdk.loadPlugin(context, "woaSdk", new OnLoadPluginListener() {

				@Override
				public void onFailure(int code, String message) {
					// Only logged; initialized stays false, and the 702 path stays in effect.
					Log.e("WoaSdk", code + "|" + message);
					
				}

				@Override
				public void onSuccess(Class woaSdkClass, int version) {
					try
					{
						// The flag is set before the wrapper is built, and the catch clears both
						// fields if anything here throws.
						initialized = true;
						instance = new WoaInstance(woaSdkClass);
						// WoaInstance's constructor and init print their own exceptions. A failed
						// plugin setup therefore still leaves instance set and initialized true.
						instance.init(context);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						instance = null;
						initialized = false;
					}
					
				}
			});
		}	
	}
	//登录
	public static void login(final Context context, final String account, String params, OnLoginListener listener)
	{		
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			// account and params fill the wrapper's params and account_info slots, in that order.
			instance.login(context, account, params, listener);
		}
	}
	
	public static boolean loginByHistory(final Context context, OnLoginListener listener)
	{		
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
			// Returns false after notifying, the same value the wrapper uses for failures.
			return false;
		}
		else
		{
			return instance.loginByHistory(context, listener);
		}
	}
	//注册
	public static void register(Context context, String account, String params, OnRegisterListener listener)
	{   
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			instance.register(context, account, params, listener);
		}
	}
	//短信注册
	public static void registerBySmsCaptcha(Context context, String mobile, String mobileSingKey, OnRegisterBySmsListener listener)
	{
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			instance.registerBySmsCaptcha(context, mobile, mobileSingKey, listener);
		}
	}
	//重设密码
	public static void resetPassword(Context context, String account, String verify, String params, OnResetPasswordListener listener)
	{
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			// account, verify and params land in the wrapper's params, uuid and password slots.
			instance.resetPassword(context, account, verify, params, listener);
		}
	}
	//提交身份信息
	public static void setRealInfo(Context context, String realname, String only_id, String mobile, OnSetRealInfoListener listener)
	{
		if(instance == null)
		{
			listener.onFailure(702, "plugin not loaded");
		}
		else
		{
			instance.setRealInfo(context, realname, only_id, mobile, listener);
		}
	}
	
	/**
	 * The reference is stored as given, and getTokenInfo returns that same object. The field is
	 * null until this method is first called.
	 */
	public static void setTokenInfo(TokenInfo info)
	{
		tokenInfo = info;
	}
}
