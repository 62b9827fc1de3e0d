/*
 * Subscribes to signal strength and cell location callbacks and forwards them to the
 * CellInfoManager held by LBSLocationManager. A location change sets that manager's ready flag so
 * its next getter rereads the cell; a signal change stores the new value. startListening and
 * stopListening need a Context that can return the telephony service.
 */
package com.quararex.tt.LBSUtil;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quararex.tt.util.AppLogger;

public class CellStateListener extends PhoneStateListener
  {
    static String logTag = "CellInfoListener";
    
    public void startListening(Context paramContext)
    {
      AppLogger.debug(logTag, " init ");
      TelephonyManager localTelMgr = (TelephonyManager)paramContext.getSystemService("phone");
      
      if (localTelMgr != null)
        {
          // The two flags are distinct bits, so adding them gives the same mask as OR-ing them.
          localTelMgr.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTH		
                  + PhoneStateListener.LISTEN_CELL_LOCATION);
        }
      else
        {
          AppLogger.error(logTag, " init localTelMgr == null");
        }
    }
    
    public void stopListening(Context paramContext)
    {
    	AppLogger.debug(logTag, " fini ");
      TelephonyManager localTelMgr = (TelephonyManager)paramContext.getSystemService("phone");
      
      if (localTelMgr != null)
        {
          // LISTEN_NONE drops every subscription for this listener.
          localTelMgr.listen(this, PhoneStateListener.LISTEN_NONE);
        }
      else
        {
          AppLogger.error(logTag, " init localTelMgr == null");
        }
    }
    
    @Override
    public final void onCellLocationChanged(CellLocation cellLocation)
    {
      AppLogger.debug(logTag, "onCellLocationChanged ");
      // This only marks the data as stale; the actual read happens later in the manager's getters.
      // LBSLocationManager.cellInfoManager must be set, or this throws a NullPointerException.
      LBSLocationManager.cellInfoManager.setReady(true);
    }
    
    @Override
    public final void onSignalStrengthChanged(int uStrength)
    {
      AppLogger.debug(logTag, "onSignalStrengthChanged uStrength:" + uStrength);
      LBSLocationManager.cellInfoManager.setSignalStrength(uStrength);
    }
  }
