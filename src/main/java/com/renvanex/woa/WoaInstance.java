/*
 * A reflective bridge to a class loaded at runtime. The constructor creates one instance through
 * the class's no-arg constructor. Each public method looks up a method with the same name and
 * exact parameter types, makes it accessible, and invokes it on that instance with the arguments
 * unchanged. Any exception from lookup, access or the call itself is caught and printed, so
 * callers never see it. Results reach callers only through the listeners the target receives,
 * except in loginByHistory.
 */
package com.renvanex.woa;

import android.content.Context;

import java.lang.reflect.Method;

public class WoaInstance
{
	/**
	 * The class whose declared methods are looked up on every call. It is assigned before
	 * instantiation, so it is set even when newInstance fails.
	 */
	private Class targetClass;
	/**
	 * Receiver for every invocation; it stays null if newInstance throws. Calls to non-static
	 * target methods then fail, and the failure is only printed.
	 */
	private Object instance;
	
	public WoaInstance(Class targetClass)
	{
		try
		{
			this.targetClass = targetClass;
			// Needs an accessible no-arg constructor. On failure the exception is printed and
			// construction still completes normally.
			instance = targetClass.newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	public void bindMobile(Context context, String mobile, String nonce, final OnBindListener listener)
	{
		try
		{
			// getDeclaredMethod ignores inherited methods, and the parameter types must match
			// exactly, including the listener interface. On a mismatch, NoSuchMethodException is
			// printed and the listener is never called by this code.
			Method mthd = targetClass.getDeclaredMethod("bindMobile", new Class<?>[]{Context.class,String.class, String.class, OnBindListener.class});
			// Lets a non-public declared method be invoked.
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, mobile, nonce, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void changePassword(Context context, String account, String params, OnChangePasswordListener listener)
	{
		try
		{
			Method mthd = targetClass.getDeclaredMethod("changePassword", new Class<?>[]{Context.class, String.class, String.class, OnChangePasswordListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, account, params, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void checkAccountExist(Context context, String params, OnCheckAccountExistListener listener)
	{
		try
		{
			// Unlike the other account calls, the signature has a single String between the
			// context and the listener.
			Method mthd = targetClass.getDeclaredMethod("checkAccountExist", new Class<?>[]{Context.class, String.class, OnCheckAccountExistListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, params, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getSmsCaptcha(Context context, String mobile, String mobileSingKey, OnGetSmsCaptchaListener listener)
	{
		try
		{
			Method mthd = targetClass.getDeclaredMethod("getSmsCaptcha", new Class<?>[]{Context.class, String.class, String.class, OnGetSmsCaptchaListener.class});
			mthd.setAccessible(true);
			// mobileSingKey arrives as null when the three-argument WoaSdk.getSmsCaptcha overload
			// is used, and it is forwarded as is.
			mthd.invoke(instance, new Object[]{context, mobile, mobileSingKey, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void init(Context context)
	{
		try
		{
			// WoaSdk calls this right after building the wrapper in its load callback.
			Method mthd = targetClass.getDeclaredMethod("init", new Class<?>[]{Context.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void login(Context context, String params, String account_info, OnLoginListener listener)
	{
		try
		{
			Method mthd = targetClass.getDeclaredMethod("login", new Class<?>[]{Context.class,String.class, String.class, OnLoginListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, params, account_info, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean loginByHistory(Context context, OnLoginListener listener)
	{
		boolean bFlag = false;
		try
		{
			Method mthd = targetClass.getDeclaredMethod("loginByHistory", new Class<?>[]{Context.class, OnLoginListener.class});
			mthd.setAccessible(true);

			
			// The result is unboxed from Boolean. A null result (for example, from a void target)
			// or a non-Boolean result throws, is caught, and leaves bFlag false.
			bFlag =  (Boolean)(mthd.invoke(instance, new Object[]{context, listener}));
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// false covers both a real false result and any lookup or invocation failure; callers
		// cannot tell the two apart.
		return bFlag;
	}
	
	public void register(Context context, String account, String params, OnRegisterListener listener)
	{
		try
		{
			Method mthd = targetClass.getDeclaredMethod("register", new Class<?>[]{Context.class, String.class, String.class, OnRegisterListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, account, params, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void registerBySmsCaptcha(Context context, String mobile, String mobileSingKey, OnRegisterBySmsListener listener)
	{
		try
		{
			Method mthd = targetClass.getDeclaredMethod("registerBySmsCaptcha", new Class<?>[]{Context.class, String.class,String.class, OnRegisterBySmsListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, mobile, mobileSingKey, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void resetPassword(Context context, String params, String uuid, String password, OnResetPasswordListener listener)
	{
		try
		{
			// WoaSdk.resetPassword fills these slots with its account, verify and params, in that
			// order.
			Method mthd = targetClass.getDeclaredMethod("resetPassword", new Class<?>[]{Context.class,String.class, String.class, String.class, OnResetPasswordListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, params, uuid, password, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setRealInfo(Context context, String realname, String only_id, String mobile, OnSetRealInfoListener listener)
	{
		try
		{
			// The three strings are forwarded in the order realname, only_id, mobile.
			Method mthd = targetClass.getDeclaredMethod("setRealInfo", new Class<?>[]{Context.class,String.class, String.class, String.class, OnSetRealInfoListener.class});
			mthd.setAccessible(true);
			mthd.invoke(instance, new Object[]{context, realname, only_id, mobile, listener});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
