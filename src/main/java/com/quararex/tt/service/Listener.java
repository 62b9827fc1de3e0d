/*
 * Keeps the device awake and tracks the proximity sensor while a call or voice chat is active.
 * ScreenOffListener holds a full wake lock, a Wi-Fi lock and a disabled keyguard, plus a
 * headset-plug receiver, between Init and Fini. SensorListener and VoiceSensorListener each keep a
 * set of the distinct proximity readings seen so far and use it to decide whether the phone is
 * near the face. SensorListener reports the result to the call controller's black screen, while
 * VoiceSensorListener reports it to a ChattingActivity. Each listener expects Init before Fini.
 */
package com.quararex.tt.service;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.quararex.tt.TTApp;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.ui.ScreenCoverActivity;
import com.quararex.tt.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;

public class Listener {
    /**
     * Shared tag for the log calls of all three nested classes.
     */
    static String      LOG_TAG = "Listener";

    /**
     * Init registers the receiver and then takes the locks, and Fini undoes both; m_bRegister
     * turns a repeated Init or Fini into a logged no-op.
     */
    public static class ScreenOffListener {
        private PowerManager.WakeLock         m_wakeLock;

        private WifiManager.WifiLock          m_WifiLock;

        private KeyguardManager.KeyguardLock  m_KeyLock;

        private HeadphonePlugStateListener    m_HeadPhoneStateBR;

        /**
         * True only between a completed Init and the next Fini.
         */
        private boolean                       m_bRegister;

        public ScreenOffListener() {
            m_wakeLock = null;
            m_WifiLock = null;
            m_KeyLock = null;
            m_HeadPhoneStateBR = null;
            m_bRegister = false;
        }

        /**
         * Synchronized with UnLockNetWork so a release cannot run while the lock fields are being
         * filled; each lock is taken only if its system service is non-null.
         */
        private synchronized void LockNetWork() {
            AppLogger.debug(Listener.LOG_TAG, "LockNetWork");

            PowerManager pm = (PowerManager) TTApp.appContext.getSystemService(Context.POWER_SERVICE);
            if ( pm != null ) {
                // FULL_WAKE_LOCK keeps the screen on, and ACQUIRE_CAUSES_WAKEUP turns it on at
                // acquire time.
                m_wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "event");
                if ( m_wakeLock != null ) {
                    m_wakeLock.acquire();
                    // With reference counting off, a single release() in UnLockNetWork drops the
                    // lock however often it was acquired.
                    m_wakeLock.setReferenceCounted(false);
                }
            }
            WifiManager wifiManager =  (WifiManager) TTApp.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
            	m_WifiLock = wifiManager.createWifiLock("SMS Backup");
            	m_WifiLock.acquire();
            	m_WifiLock.setReferenceCounted(false);
            }

            KeyguardManager km = (KeyguardManager) TTApp.appContext.getSystemService(Context.KEYGUARD_SERVICE);
    			// Disabling the keyguard can throw SecurityException; the field is then nulled so
    			// UnLockNetWork skips reenableKeyguard.
    			if (km != null) {
    				try {
    					m_KeyLock = km.newKeyguardLock("event");
    					m_KeyLock.disableKeyguard();
    				} catch ( SecurityException e ) {
    					AppLogger.error(Listener.LOG_TAG, "LockNetWork SecurityException " + e.getMessage());
    					m_KeyLock = null;
    				}
    			}

        }

        /**
         * Releases only locks that are still held and nulls every field, so a second call does
         * nothing.
         */
        private synchronized void UnLockNetWork() {
            AppLogger.debug(Listener.LOG_TAG, "UnLockNetWork");
            if ( m_wakeLock != null ) {
                if ( m_wakeLock.isHeld() ) {
                    m_wakeLock.release();
                }
                m_wakeLock = null;
            }

            if (m_WifiLock != null) {
                if ( m_WifiLock.isHeld() ) {
                    m_WifiLock.release();
                }
                m_WifiLock = null;
            }

            if (m_KeyLock != null) {
                m_KeyLock.reenableKeyguard();
                m_KeyLock = null;
            }

        }

        public void Fini() {
            if ( !m_bRegister ) {
                AppLogger.error(Listener.LOG_TAG, "Fini " + m_bRegister);
                return;
            }

            // The flag is cleared before cleanup, so a second Fini returns early even if cleanup
            // throws.
            m_bRegister = false;
            if ( m_HeadPhoneStateBR != null ) {
                TTApp.appContext.unregisterReceiver(m_HeadPhoneStateBR);
                m_HeadPhoneStateBR = null;
            }
            UnLockNetWork();
        }

        public void Init() {
            AppLogger.debug(Listener.LOG_TAG, "Init");
            if ( m_bRegister ) {
                AppLogger.error(Listener.LOG_TAG, "Init " + m_bRegister);
                return;
            }

            m_HeadPhoneStateBR = new HeadphonePlugStateListener();
            // HEADSET_PLUG is a sticky broadcast, so the receiver may get the current headset
            // state as soon as it registers.
            IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            TTApp.appContext.registerReceiver(m_HeadPhoneStateBR, filter);

            LockNetWork();
            // Set only after the receiver and locks are in place.
            m_bRegister = true;
        }
    }

    /**
     * Each proximity reading is added to m_setProximityValues, and the near/far decision switches
     * the call controller's black screen on or off.
     */
    public static class SensorListener implements SensorEventListener {
    	private SensorManager	m_SensorMgr;

    	/**
    	 * Raw set of boxed Float readings; duplicates collapse, so size() counts distinct values,
    	 * and nothing here ever empties it.
    	 */
    	private HashSet			m_setProximityValues;

    	/**
    	 * Static, so it is shared by every instance; OpenBlackCover sets it, CloseBlackCover
    	 * clears it, and isLight/setLight read and overwrite it.
    	 */
    	private static boolean	mbBlackGround	= false;

    	private void CloseScreen() {
    		AppLogger.debug(Listener.LOG_TAG, "CloseScreen");
    		CallCenter.getCallController().showBlackScreen(true);
    	}

    	/**
    	 * Example: the set {0.0, 5.0} with reading 0.0 gives true because 0.0 is below the maximum
    	 * 5.0, while reading 5.0 gives false; the set {0.0, 3.0, 8.0} with reading 3.0 gives false
    	 * because 3.0 is above the minimum 0.0.
    	 */
    	private boolean IsNeedShowBlackScreen(float fSensorValues) {
    		// 空数据或者只有一个值时，不显示黑屏
    		if ( m_setProximityValues.size() == 0 || m_setProximityValues.size() == 1 ) {
    			return false;
    		}

    		// 只有最大值和最小值时，如果最新值大于等于最大值则不显示黑屏
    		if ( m_setProximityValues.size() == 2 ) {
    			// Float.compare orders NaN above every value and -0.0 below 0.0, unlike the plain
    			// < and > operators.
    			if ( Float.compare(fSensorValues, getMaxProximityValues()) >= 0 ) {
    				return false;
    			}
    			return true;
    		}

    		// 非上面两个条件外，当最新值大于最小值时不显示黑屏
    		if ( Float.compare(fSensorValues, getMinProximityValues()) > 0 ) {
    			return false;
    		}

    		return true;
    	}

    	private void LightScreen() {
    		AppLogger.debug(Listener.LOG_TAG, "LightScreen");
    		CallCenter.getCallController().showBlackScreen(false);
    	}

    	/**
    	 * The first element seeds the running maximum; an empty set would return 0.0, but
    	 * IsNeedShowBlackScreen calls this only when the set holds exactly two values.
    	 */
    	private float getMaxProximityValues() {
    		float fMax = 0.0f;

    		boolean bFirst = true;

    		for ( Iterator iter = m_setProximityValues.iterator(); iter.hasNext(); ) {
    			float val = ((Float) iter.next()).floatValue();
    			if ( bFirst ) {
    				bFirst = false;
    				fMax = val;
    			} else if ( Float.compare(val, fMax) > 0 ) {
    				fMax = val;
    			}
    		}

    		AppLogger.debug(Listener.LOG_TAG, "fMax = " + fMax);
    		return fMax;
    	}

    	/**
    	 * Same scan as getMaxProximityValues, keeping the smallest value; it is called only when
    	 * the set holds three or more values.
    	 */
    	private float getMinProximityValues() {
    		float fMin = 0.0f;

    		boolean bFirst = true;

    		for ( Iterator iter = m_setProximityValues.iterator(); iter.hasNext(); ) {
    			float val = ((Float) iter.next()).floatValue();
    			if ( bFirst ) {
    				bFirst = false;
    				fMin = val;
    			} else if ( Float.compare(val, fMin) < 0 ) {
    				fMin = val;
    			}
    		}

    		AppLogger.debug(Listener.LOG_TAG, "fMin = " + fMin);
    		return fMin;
    	}

    	public SensorListener() {
    		m_SensorMgr = null;
    		m_setProximityValues = new HashSet();
    	}

    	public static boolean isLight() {
    		return mbBlackGround;
    	}

    	public static void setLight(boolean bfalg) {
    		mbBlackGround = bfalg;
    	}

    	/**
    	 * Synchronized with OpenBlackCover so the flag and the start or finish intents stay in the
    	 * same order.
    	 */
    	public synchronized void CloseBlackCover() {

    		AppLogger.debug(Listener.LOG_TAG, "CloseBlackCover");

    		mbBlackGround = false;

    		Intent intent = new Intent(ScreenCoverActivity.mScreenCoverFinshAction);
    		TTApp.appContext.sendBroadcast(intent);
    	}

    	/**
    	 * Sends the cover-finish broadcast even if no cover was opened. m_SensorMgr is kept, so a
    	 * second Fini unregisters again instead of logging.
    	 */
    	public void Fini() {
    		CloseBlackCover();
    		if ( m_SensorMgr != null ) {
    			m_SensorMgr.unregisterListener(this);
    		} else {
    			AppLogger.error(Listener.LOG_TAG, "SensorListener Fini m_SensorMgr == null");
    		}

    		AppLogger.debug(Listener.LOG_TAG, "SensorListener Fini");
    	}

    	/**
    	 * Returns true in every case, including a null context or a missing proximity sensor, so
    	 * callers cannot detect failure from the result.
    	 */
    	public boolean Init() {
    		if ( TTApp.appContext != null ) {
    			m_SensorMgr = (SensorManager) TTApp.appContext.getSystemService(Context.SENSOR_SERVICE);

    			if ( m_SensorMgr != null ) {
    				Sensor sensorProximity = m_SensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);

    				if ( sensorProximity != null ) {
    					m_SensorMgr.registerListener(this, sensorProximity, SensorManager.SENSOR_DELAY_NORMAL);
    				} else {
    					AppLogger.error(Listener.LOG_TAG, "SensorListener Init sensorProximity == null");
    				}
    			} else {
    				AppLogger.error(Listener.LOG_TAG, "SensorListener Init m_SensorMgr == null");
    			}
    		}

    		AppLogger.debug(Listener.LOG_TAG, "SensorListener Init");
    		return true;
    	}

    	public synchronized void OpenBlackCover() {

    		AppLogger.debug(Listener.LOG_TAG, "OpenBlackCover");

    		// The flag is set even when appContext is null and no activity starts.
    		mbBlackGround = true;

    		if ( TTApp.appContext != null ) {
    			Intent intent = new Intent(TTApp.appContext, ScreenCoverActivity.class);
    			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
    			// context such as the application context.
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			TTApp.appContext.startActivity(intent);
    		}
    	}

    	@Override
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    		AppLogger.debug(Listener.LOG_TAG, "onAccuracyChanged");

    	}

    	@Override
    	public void onSensorChanged(SensorEvent event) {
    		AppLogger.debug(Listener.LOG_TAG,
    				"onSensorChanged" + String.valueOf(event.values[0] + " Type:" + event.sensor.getType()));
    		if ( event.sensor.getType() == Sensor.TYPE_PROXIMITY ) {
    			AppLogger.debug(Listener.LOG_TAG, "getMaximumRange = " + event.sensor.getMaximumRange());
    			// The value is boxed to Float, which the casts in the min/max scans rely on; it is
    			// added before the check, so the first reading sees a set of size 1 and lights the
    			// screen.
    			m_setProximityValues.add(event.values[0]);
    			AppLogger.debug(Listener.LOG_TAG, "m_setProximityValues.size = " + m_setProximityValues.size());
    			// A reading at or above the sensor's maximum range always lights the screen; for
    			// example, with range 5.0 a reading of 5.0 skips IsNeedShowBlackScreen.
    			if ( (event.values[0] < event.sensor.getMaximumRange())
    					&& IsNeedShowBlackScreen(event.values[0]) ) {
    				this.CloseScreen();
    			} else {
    				this.LightScreen();
    			}

    		}
    	}

    }

    /**
     * Applies the same proximity rule as SensorListener, but reports it only to a
     * ChattingActivity: onProximityChanged(false) when near and true when far, without touching
     * the black screen or cover.
     */
    public static class VoiceSensorListener implements SensorEventListener
    {
        private SensorManager m_SensorMgr;
        private HashSet       m_setProximityValues;
        /**
         * Set by Init and cleared by Fini; activities of any other type receive no callbacks.
         */
        private Activity          mActivity;

        /**
         * Same distinct-value rule as SensorListener.IsNeedShowBlackScreen.
         */
        private boolean IsNeedShowBlackScreen(float fSensorValues)
        {
            if (m_setProximityValues.size() == 0 || m_setProximityValues.size() == 1)
            {
                // 空数据或者只有一个值时，不显示黑屏
                return false;
            }
            else if(m_setProximityValues.size() == 2)
            {
                // 只有最大值和最小值时，如果最新值大于等于最大值则不显示黑屏
                if (Float.compare(fSensorValues, getMaxProximityValues())>= 0)
                {
                    return false;
                }
                return true;
            }
            else
            {
                // 非上面两个条件外，当最新值大于最小值时不显示黑屏
                if (Float.compare(fSensorValues, getMinProximityValues())> 0)
                {
                    return false;
                }
                return true;
            }
        }

        private float getMaxProximityValues()
        {
            float fMax = 0.0f;
            boolean bFirst = true;

            for (Iterator iter = m_setProximityValues.iterator(); iter.hasNext();)
            {
                 float val = ((Float) iter.next()).floatValue();
                 if (bFirst)
                 {
                     bFirst = false;
                     fMax = val;
                 }
                 else if (Float.compare(val,fMax)> 0)
                 {
                      fMax = val;
                 }
            }

            AppLogger.debug(Listener.LOG_TAG, "fMax = " + fMax);
            return fMax;
        }

        private float getMinProximityValues()
        {
            float fMin = 0.0f ;
            boolean bFirst = true;

            for (Iterator iter = m_setProximityValues.iterator(); iter.hasNext();)
            {
                float val = ((Float) iter.next()).floatValue();
                if (bFirst)
                {
                    bFirst = false;
                    fMin = val;
                }
                else if (Float.compare(val,fMin)< 0)
                {
                     fMin = val;
                }
            }

            AppLogger.debug(Listener.LOG_TAG, "fMin = " + fMin);
            return fMin;
        }

        /**
         * A null activity registers nothing and leaves mActivity unchanged, yet the method still
         * returns true.
         */
        public boolean Init(Activity activity)
        {
        	if (activity != null)
        	{
        		mActivity = activity;
        		// The sensor manager comes from the activity's context, not from TTApp.appContext as
        		// in SensorListener.
        		m_SensorMgr = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

         		if (m_SensorMgr != null)
        		{
        			Sensor sensorProximity = m_SensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        			if (sensorProximity != null)
        			{
        				m_SensorMgr.registerListener(this,  sensorProximity, SensorManager.SENSOR_DELAY_NORMAL);
        			}
        			else
        			{
        				AppLogger.error(Listener.LOG_TAG, "SensorListener Init sensorProximity == null");
        			}
        		}
        		else
        		{
        			AppLogger.error(Listener.LOG_TAG, "SensorListener Init m_SensorMgr == null");
        		}
        	}

    		AppLogger.debug(Listener.LOG_TAG, "SensorListener Init");
    	    return true;
        }

        /**
         * Unlike SensorListener.Fini, this clears both fields, so a second Fini logs an error
         * instead of unregistering again.
         */
        public void Fini()
        {
        	if (m_SensorMgr != null)
        	{
        		m_SensorMgr.unregisterListener(this);
        	}
        	else
        	{
        		AppLogger.error(Listener.LOG_TAG, "SensorListener Fini m_SensorMgr == null");
        	}

        	mActivity = null;
    		m_SensorMgr = null;

    		AppLogger.debug(Listener.LOG_TAG, "SensorListener Fini");
        }

        public VoiceSensorListener()
        {
        	m_SensorMgr = null;
        	m_setProximityValues = new HashSet();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
            AppLogger.debug(Listener.LOG_TAG, "onAccuracyChanged");

        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            AppLogger.debug(Listener.LOG_TAG, "onSensorChanged"+String.valueOf(event.values[0] + " Type:" + event.sensor.getType()));
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
            {
            	AppLogger.debug(Listener.LOG_TAG, "getMaximumRange = " + event.sensor.getMaximumRange());
                // Added before the decision, so the current reading counts toward the set size.
                m_setProximityValues.add(event.values[0]);
                AppLogger.debug(Listener.LOG_TAG, "m_setProximityValues.size = " + m_setProximityValues.size());
                if ((event.values[0] <  event.sensor.getMaximumRange())
                        &&  IsNeedShowBlackScreen(event.values[0]))
                {
                	// instanceof is false for null, so readings that arrive after Fini are
                	// dropped.
                	if (mActivity instanceof ChattingActivity)
                	{
                		((ChattingActivity) mActivity).onProximityChanged(false);
                	}

                }
                else
                {
                	if (mActivity instanceof ChattingActivity)
                	{
                		((ChattingActivity) mActivity).onProximityChanged(true);
                	}

                }

            }
        }

    }
}
