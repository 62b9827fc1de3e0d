/*
 * Static coordinator for one location request identified by a transaction id. init builds the
 * cell, wifi and GPS collectors and a message handler. start moves the collect state from 0 to 1
 * and triggers the first update, and requestLocationUpdate moves it to 2 and posts the messages
 * that drive collection. collectCellInfo keeps the best cell JSON seen, collectWifi combines it
 * with wifi JSON in a LocationTask, and checkBeforeFinish decides whether the cells changed enough
 * to run another round. Because all state is static, a second init replaces the collectors and
 * callback of the first.
 */
package com.quararex.tt.LBSUtil;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

import org.json.JSONArray;

public class LBSLocationManager
{
  /**
   * For non-GSM connections, checkBeforeFinish compares this object's baseStationId with the
   * manager's current one.
   */
  public static CellInfo cellInfo;
  static WifiInfoManager wifiCollector;
  static CellInfoManager cellInfoManager;
  static LocationGpsManager gpsManager;
  static String logTag = "LBSLocationManager";
  static long transId;
  static Context appContext;
  static LocationHandler messageHandler;
  static LocationCallback listener;
  /**
   * 0 means idle, 1 started and 2 collecting an update; WifiScanReceiver acts only in state 2.
   */
  static int collectState;
  static LocationTask collectTask;
  static JSONArray bestCellsJson;
  /**
   * resetBestCell sets this to Float.MIN_VALUE, the smallest positive float, so any larger
   * positive score replaces the stored JSON.
   */
  static float bestCellScore;
  static String networkType = "gsm";
  /**
   * Cell list from an earlier round. When it is null or empty, checkBeforeFinish always requests
   * another update.
   */
  static int[] lastCellIds;
  static boolean started;
  
  public static void release()
  {
    AppLogger.debug(logTag, " fini uTransId " + transId);
    
    if (cellInfoManager != null)
      cellInfoManager.release();
    
    if (wifiCollector != null)
      wifiCollector.release();
    
    if (gpsManager != null)
      gpsManager.fini();
  }
  
  /**
   * Returns the application-wide context from TTApp, not the one passed to init.
   */
  public static Context getContext() {
    return TTApp.appContext;
}
  
  public static String getNetworkType()
  {
    return networkType;
  }
  
  public static void setNetworkType(String strType)
  {
    networkType = strType;
  }
  
  public static void setState(int nCode)
  {
    collectState = nCode;
  }
  
  public static int getCollectState()
  {
    return collectState;
  }
  
  /**
   * Reports a GPS fix as location type 1; init must already have set the listener.
   */
  public static void reportGpsLocation(Location locationInfo)
  {
    double dLongitude = locationInfo.getLongitude();
    double dLatitude = locationInfo.getLatitude();
    int uLocationType = 1;
    
    listener.onLocation(transId, uLocationType, dLongitude, dLatitude);
  }
  
  public static void notifyLocation(long transId, int uLocationType, double dLongtitude, double dLatitude)
  {
      listener.onLocation(transId, uLocationType, dLongtitude,dLatitude);
  }
  
  static void setCollectState(int nCode)
  {
    collectState = nCode;
  }
  
  static int getCollectStateCode()
  {
    return collectState;
  }
  
  /**
   * A zero delay posts at once; any other value posts after that many milliseconds. Without a
   * handler, the message is dropped after logging.
   */
  static void sendMessageDelayed(int nMessageId, long uMsgDelayTime)
  {
    if (messageHandler == null)
      {
        AppLogger.error(logTag, " sendMsgAloneDelay " + messageHandler);
        return;
      }
    Bundle msgData = new Bundle();
    if (uMsgDelayTime == 0)
      messageHandler.sendMessage(nMessageId, msgData);
    else
      messageHandler.sendMessageDelayed(nMessageId, msgData, uMsgDelayTime);
  }

  /**
   * Always returns true. Its effect is either a new update round, or message 3 posted after
   * finishDelayMs (1500 ms by default).
   */
  static boolean checkBeforeFinish()
  {
    boolean bNeedUpdate = false;    

    AppLogger.debug(logTag, " CollectBeforeFinish uTransId " + transId);
    
    CellInfo oldCellInfo = cellInfoManager.getCellInfo();
    // Non-GSM connections compare base station ids. GSM compares the serving cell id first, then
    // the whole pair lists by similarity. For example, old [10, 5, 20, 7] and new [10, 5, 30, 7]
    // share three values and differ by one each, so distinct 2 < common 3 and no update is
    // requested.
    if (!oldCellInfo.isGsm())
      {
        if (oldCellInfo.baseStationId != LBSLocationManager.cellInfo.baseStationId)
            bNeedUpdate = true;
      }
    else if (lastCellIds == null || lastCellIds.length == 0)
      {
        bNeedUpdate = true;
      }
    else
      {
        int[] newCellInfo = cellInfoManager.dumpCells();
        if (newCellInfo != null && newCellInfo.length != 0)
          {
            if (newCellInfo[0] != lastCellIds[0])
                bNeedUpdate = true;            
            else if (!LocationUtil.isSimilarCells(newCellInfo, lastCellIds))
                bNeedUpdate = true;
          }
        else
          {
            bNeedUpdate = true;
          }
      }
    if (bNeedUpdate)	    
        LBSLocationManager.requestLocationUpdate();
    else
    {
        LBSLocationManager.sendMessageDelayed(3, LocationConfig.finishDelayMs);
    }    
    return true;
  }    
  
  public static void onLocationUpdate(Location lastKnownLocation)
  {
    LBSLocationManager.gpsManager.onLocationReceived(lastKnownLocation);
  }    
  
  /**
   * The handler and callback are set before the collectors are built. The collect state is reset
   * to 0 so that start can proceed.
   */
  public static void init(long paramLong, LocationCallback LocationCallback, Context paramContext)
  {
    AppLogger.debug(logTag, " init uTransId " + paramLong);    
    
    appContext = paramContext;
    transId = paramLong;    
    
    messageHandler = new LocationHandler();
    cellInfo = new CellInfo();
    listener = LocationCallback;
    setCollectState(0);    
    
    cellInfoManager = new CellInfoManager();
    if (cellInfoManager != null)
        cellInfoManager.init(appContext);    
    
    wifiCollector = new WifiInfoManager();
    if (wifiCollector != null)
        wifiCollector.init(appContext);    
    
    gpsManager = new LocationGpsManager();
    if (gpsManager != null)
        gpsManager.init();
  }
  
  /**
   * Proceeds only from state 0; otherwise it logs and does nothing, so a second start without a
   * stop is ignored.
   */
  public static void start()
  {
    AppLogger.debug(logTag, " start uTransId " + transId);
    
    if (getCollectStateCode() != 0)
      {
        AppLogger.error(logTag, " start Erro " + getCollectStateCode());
      }
    else
      {
        setCollectState(1);
        if (messageHandler != null)
            messageHandler.start();        
        
        if (cellInfoManager != null)
            cellInfoManager.start();        
        
        if (wifiCollector != null)
            wifiCollector.start();
        
        if (gpsManager != null)
            gpsManager.start();          
        
        LBSLocationManager.requestLocationUpdate();
        started = true;
      }
  }
  
  /**
   * The mirror of start: it acts only when the state is not 0, and returns the state to 0.
   */
  public static void stop()
  {
    AppLogger.debug(logTag, " stop uTransId " + transId);
    if (getCollectStateCode() == 0)
      {
        AppLogger.error(logTag, " stop Error " + getCollectStateCode());
      }
    else
      {
        setCollectState(0);
        if (cellInfoManager != null)
            cellInfoManager.stop();          
        
        if (wifiCollector != null)
            wifiCollector.stop();          
        
        if (gpsManager != null)
            gpsManager.close();          
        
        if (messageHandler != null)
            messageHandler.stop();          
      }
  }
  
  /**
   * Runs only in state 1, so it is ignored while a round is already in state 2. It posts messages
   * 0 and 1 at once, then starts a wifi scan; WifiScanReceiver turns the scan result broadcast
   * into message 2.
   */
  static void requestLocationUpdate()
  {
    AppLogger.debug(logTag, " updateLocationRequest uTransId " + transId);
    
    if (1 != getCollectStateCode())
      {
        AppLogger.error(logTag, " updateLocationRequest Error ");
      }
    else
      {
        setCollectState(2);
        AppLogger.debug(logTag, " updateLocationRequest uTransId " + transId
                + " CellInfo requestUpdate");
        if (cellInfoManager != null)
            cellInfoManager.requestUpdate();    
        
        sendMessageDelayed(0, 0);
        sendMessageDelayed(1, 0);
        AppLogger.debug(logTag, " updateLocationRequest uTransId " + transId
                + " WifiMgr requestUpdate");
        if (wifiCollector != null)
            wifiCollector.requestWifiScan();
      }
  }
  
  /**
   * Cancels any running task before starting a new one. Cell ids are passed only for GSM, so under
   * CDMA the task gets null plus the base station id. The array passed to the task holds the cell
   * JSON first and the wifi JSON second; the cell JSON is null if collectCellInfo has not stored
   * one since the last reset.
   */
  public static void collectWifi()
  {
    AppLogger.debug(logTag, " CollectWifi uTransId " + transId);
    int[] cellInfoList = null;
    if (collectTask != null)
      {
        collectTask.cancel(true);
        collectTask = null;
      }    
    
    if (cellInfoManager.isGsm())
      cellInfoList = cellInfoManager.dumpCells();
    CellInfo cellInfo = cellInfoManager.getCellInfo();
    int baseId = cellInfo.getBaseStationId();
    JSONArray[] jsonArrayList = new JSONArray[]
      { bestCellsJson, wifiCollector.buildWifiTowersJson() };
    
    collectTask = new LocationTask(cellInfoList, baseId, transId);
    collectTask.execute(jsonArrayList);      
  }
  
  static void resetBestCell()
  {
    bestCellsJson = null;
    bestCellScore = Float.MIN_VALUE;
  }
  
  /**
   * Keeps the new JSON only when its score is strictly higher than the best so far. Since
   * cellScore returns a fixed value, the first call after resetBestCell wins and later calls keep
   * that result.
   */
  static void collectCellInfo()
  {
    JSONArray localJSONArray = cellInfoManager.buildCellsJson();
    float fCellScore = cellInfoManager.cellScore();
    AppLogger.debug(logTag, "CollectCell fCellScore " + fCellScore + " "
            + localJSONArray);
    if (localJSONArray != null && fCellScore > bestCellScore)
      {
        bestCellScore = fCellScore;
        bestCellsJson = localJSONArray;
      }
  }  
}
