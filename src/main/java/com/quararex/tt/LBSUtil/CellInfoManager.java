/*
 * Reads the serving cell and neighbouring cells from the Android TelephonyManager and turns them
 * into a JSON array of cell entries. Its state is static and shared. init must run first: it sets
 * the context, the TelephonyManager, a fresh CellInfo and the ready flag, and attaches a
 * CellStateListener that later sets ready again and pushes signal strength. The getters for the
 * network flags, cell id, area code, country code and network code rebuild the shared CellInfo
 * from the platform while ready is true. dumpCells produces a flat array of id and signal pairs;
 * buildCellsJson converts it, and LBSLocationManager compares it between rounds.
 */
package com.quararex.tt.LBSUtil;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.quararex.tt.util.AppLogger;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellInfoManager
  {
    /**
     * Created by init and detached and nulled by release.
     */
    CellStateListener cellListener;
    static String logTag = "CellInfoManager";
    /**
     * Shared by every instance and replaced by each init, so a reference handed out earlier by
     * getCellInfo keeps the old object.
     */
    static CellInfo cellInfo;
    static Context context;
    static TelephonyManager telephonyManager;
    /**
     * When true, the refreshing getters reread platform state. init and cell location changes set
     * it; the CDMA branch of refreshLocation clears it.
     */
    static boolean ready;
    
    /**
     * Unregisters the listener using the stored context before clearing that context, so the
     * context must still be set. A second call skips the listener step because the field is
     * already null.
     */
    public void release()
    {
      AppLogger.debug(logTag, "fini");
      
      if (cellListener != null)
        {
          cellListener.stopListening(context);
          cellListener = null;
        }
      context = null;
    }
    
    /**
     * Called from CellStateListener; init must already have created cellInfo.
     */
    void setSignalStrength(int uStrength)
    {
      cellInfo.signalStrength = uStrength;
    }
    
    /**
     * cellInfo is created before listening starts because the callbacks write into it. "phone" is
     * the telephony service name passed to getSystemService.
     */
    public void init(Context context)
    {
      AppLogger.debug(logTag, "init");
      CellInfoManager.context = context;
      cellInfo = new CellInfo();
      CellInfoManager.ready = true;
      cellListener = new CellStateListener();
      
      if (cellListener != null)
        {
          cellListener.startListening(CellInfoManager.context);
        }
      telephonyManager = (TelephonyManager)CellInfoManager.context.getSystemService("phone");
    }    
    
    void setReady(boolean bReady)
    {
      CellInfoManager.ready = bReady;
    }

    public void start()
    {
      AppLogger.debug(logTag, "start");
    }    
    
    public void stop()
    {
      AppLogger.debug(logTag, "stop");
    }    
    
    /**
     * Asks the platform for a fresh cell location, which arrives through
     * CellStateListener.onCellLocationChanged.
     */
    public void requestUpdate()
    {
      AppLogger.debug(logTag, "requestUpdate");
      CellLocation.requestLocationUpdate();
    }    
    
    /**
     * Every entry shares the serving cell's area, country and network codes; only the id and
     * signal differ from pair to pair.
     */
    JSONArray buildCellsJson()
    {
      AppLogger.debug(logTag, "cellsTowers");
      JSONArray cellsArray = new JSONArray();
      int uLacId = 0;
      int uCellId = 0;
      int nMcc = 0;
      int nMnc = 0;
      // This fallback is placed in the pair array and then passed through asuToDbm. Because -60 is
      // outside 0..31, the entry's signal comes out as 0.
      int nSignalStrength = -60;
      int[] cellInfoList = dumpCells();
      uLacId = getLocationAreaCode();
      nMcc = getMobileCountryCode();
      nMnc = getMobileNetworkCode();
      // dumpCells returns an empty array when there is no cell id, and a one-element array when
      // there are no neighbours. Both cases fall back here to a single pair: the serving cell id
      // and the default signal.
      if (cellInfoList == null || cellInfoList.length < 2)
        {
          cellInfoList = new int[]
                { getCellId(), nSignalStrength };
        }
      // The loop stops before an unpaired last element; for example, length 6 visits indexes 0, 2
      // and 4.
      int index = 0;
      // the list holds pairs of cell id and signal value
      while (index < cellInfoList.length - 1)
        {
          JSONObject localJSONObject = new JSONObject();
          uCellId = cellInfoList[index];
          // The second value of each pair is treated as ASU. For example, ASU 10 becomes -113 + 20
          // = -93 dBm.
          CellInfo emCell = new CellInfo(uCellId, uLacId, nMcc, nMnc,
                  LocationUtil.asuToDbm(cellInfoList[(index + 1)]), 0);
          AppLogger.debug(logTag, "cellsTowers i:" + index + " cid:"
                  + cellInfoList[index] + "ASU: " + cellInfoList[(index + 1)] + " dbm:"
                  + LocationUtil.asuToDbm(cellInfoList[(index + 1)]));
          LocationUtil.cellInfoToJson(localJSONObject, emCell);
          cellsArray.put(localJSONObject);
          index += 2;
        }
      return cellsArray;
    }
    
    /**
     * The result is empty when the serving cell id is 0, and holds only the serving id when the
     * platform reports no neighbours. Otherwise it holds the serving id and stored signal, then an
     * id/RSSI pair for each neighbour with a valid id. For example, serving cell 1234 with
     * neighbours 55 and 65535 gives [1234, s, 55, rssi], because 65535 fails isValidCellId.
     */
    int[] dumpCells()
    {
      AppLogger.debug(logTag, "dumpCellInfo ");
      int[] cellInfoList = null;
      int uIndex = 2;
      // getCellId rereads platform state when ready, so this check also refreshes cellInfo.
      if (getCellId() == 0)
        {
          cellInfoList = new int[0];
        }
      else
        {
          List<NeighboringCellInfo> cellInfoTempList = telephonyManager.getNeighboringCellInfo();
          
          if (cellInfoTempList == null || cellInfoTempList.size() == 0)
            {
              AppLogger.debug(logTag, "dumpCellInfo cellInfoList == null || size == 0");
              cellInfoList = new int[]
                    { getCellId() };
            }
          else
            {
              // The array is sized for every neighbour plus the serving pair. Slots left unused by
              // rejected ids are trimmed off by the copy below.
              int[] cacheList = new int[2 * cellInfoTempList.size() + 2];
              cacheList[0] = getCellId();
              cacheList[1] = getSignalStrength();
              uIndex = 2;
              AppLogger.debug(logTag, "\n\n\ndumpCellInfo Enter:" + cellInfoTempList.size());
              for (NeighboringCellInfo emNeighboringCell : cellInfoTempList)
                {
                  int uCid = emNeighboringCell.getCid();
                  int nRssi = emNeighboringCell.getRssi();
                  if (LocationUtil.isValidCellId(uCid))
                    {
                      cacheList[(uIndex++)] = uCid;
                      cacheList[(uIndex++)] = nRssi;
                      AppLogger.debug(logTag, "dumpCellInfo uIndex:" + uIndex + " uCid:" + uCid
                              + " uRssi:" + nRssi);
                    }
                }
              cellInfoList = new int[uIndex];
              System.arraycopy(cacheList, 0, cellInfoList, 0, uIndex);
            }
        }
      return cellInfoList;
    }
    
    /**
     * Identifiers and flags are cleared first, so on any early exit the shared CellInfo reports
     * cell id 0, which dumpCells treats as no cell. The base station id and coordinates are not
     * cleared here.
     */
    void refreshLocation()
    {
      AppLogger.debug(logTag, "updateLocation");
      cellInfo.setCellId(0);
      cellInfo.setLocationAreaCode(0);
      cellInfo.setMobileCountryCode(0);
      cellInfo.setMobileNetworkCode(0);
      cellInfo.setCdma(false);
      cellInfo.setGsm(false);
      CellLocation localCellLocation = telephonyManager.getCellLocation();
      if (localCellLocation == null)
        {
          Log.e(logTag, "updateLocation localcellLocation == null");
        }
      else
        {
          int uNetworkType = telephonyManager.getPhoneType();
          // When this test passes, the code marks GSM and publishes "gsm" to LBSLocationManager.
          // The cell id and area code are stored only for a valid id; otherwise they stay 0.
          if (uNetworkType == TelephonyManager.NETWORK_TYPE_GPRS
                  && (localCellLocation instanceof GsmCellLocation))
            {
              AppLogger.debug(logTag, " updateLocation TelephonyManager.NETWORK_TYPE_GPRS");
              GsmCellLocation location = (GsmCellLocation)localCellLocation;
              
              int uLacId = location.getLac();
              int uCellId = location.getCid();
              cellInfo.setGsm(true);
              LBSLocationManager.setNetworkType("gsm");
              if (LocationUtil.isValidCellId(uCellId))
                {
                  cellInfo.setCellId(uCellId);
                  cellInfo.setLocationAreaCode(uLacId);
                }
            }
          String strNetworkOperator = telephonyManager.getNetworkOperator();
          if (strNetworkOperator == null)
            {
              Log.e(logTag, "updateLocation strNetworkOperator == null");
            }
          else
            {
              int uNetworkOperatorLength = strNetworkOperator.length();
              // The operator string is split as three country-code characters followed by the
              // rest, for example "12345" into 123 and 45. Any length other than 5 or 6 leaves
              // both codes at 0.
              if (uNetworkOperatorLength != 5 && uNetworkOperatorLength != 6)
                {
                  Log.e(logTag, "nNetworkOperatorLength = " + uNetworkOperatorLength);
                }
              else
                {
                  cellInfo.setMobileCountryCode(LocationUtil.parseMcc(strNetworkOperator));
                  cellInfo.setMobileNetworkCode(LocationUtil.parseMnc(strNetworkOperator));
                }
              // ready is cleared here, so later getter calls return the stored values without
              // rereading until the next cell location callback sets it again.
              if (uNetworkType == TelephonyManager.NETWORK_TYPE_EDGE)
                {
                  AppLogger.debug(logTag, " updateLocation TelephonyManager.NETWORK_TYPE_EDGE");
                  setReady(false);
                  try
                  {
                    // read the CDMA base station values through reflection
                    Class<?> location = localCellLocation.getClass();
                    Class<?>[] classArray = new Class<?>[0];
                    Method baseStationIdMethod = location.getMethod("getBaseStationId", classArray);
                    Method systemIdMethod = location.getMethod("getSystemId", classArray);
                    Method networkIdMethod = location.getMethod("getNetworkId",classArray);
                    Object[] objectArray = new Object[0];
                    
                    // The getters are looked up by name. A missing method, a non-Integer result or
                    // a failed cast lands in the catch below, and a failure before the flag is set
                    // leaves cdma false.
                    cellInfo.setBaseStationId(((Integer) baseStationIdMethod
                            .invoke(localCellLocation, objectArray)).intValue());
                    cellInfo.setSystemId(((Integer) systemIdMethod.invoke(localCellLocation,
                            objectArray)).intValue());
                    cellInfo.setNetworkId(((Integer) networkIdMethod.invoke(localCellLocation,
                            objectArray)).intValue());
                    Method latitudeMethod = location.getMethod("getBaseStationLatitude",classArray);
                    Method longitudeMethod = location.getMethod("getBaseStationLongitude",classArray);
                    
                    // The coordinates are read as Integer and widened to double, so they keep the
                    // platform's integer units.
                    cellInfo.setBaseStationLatitude(((Integer) latitudeMethod.invoke(
                            localCellLocation, objectArray)).intValue() );
                    
                    cellInfo.setBaseStationLongitude(((Integer) longitudeMethod.invoke(
                            localCellLocation, objectArray)).intValue()
								  );
                    cellInfo.setCdma(true);
                    // CDMA ids are mapped onto the GSM-shaped fields: base station id as cell id,
                    // network id as area code, and system id as network code.
                    CdmaCellLocation cdamlocation = (CdmaCellLocation)localCellLocation;
                    
                    cellInfo.setCellId(cdamlocation.getBaseStationId());
                    cellInfo.setLocationAreaCode(cdamlocation.getNetworkId());
                    cellInfo.setMobileNetworkCode(cdamlocation.getSystemId());
                    LBSLocationManager.setNetworkType("cdma");
                    cellInfo.setCdma(true);
                  }
                  catch (Exception ex)
                    {
                      Log.e(logTag, "updateLocation Exception: " + ex.getMessage());
                    }
                }
              AppLogger.debug(logTag, "getaccuracy " + cellInfo.getAccuracy()
                      + " getLatitude " + cellInfo.getBaseStationLatitude() + " getLongitude "
                      + cellInfo.getBaseStationLongitude());
            }
        }
    }    
    
    /**
     * For a GSM-only connection this also calls dumpCells, which refreshes state and queries the
     * neighbours. isCdma and isGsm can each trigger refreshLocation.
     */
    public float cellScore()
    {
      AppLogger.debug(logTag, "cellsScore");
      int uCnt = 0;
      float fRealScore = 1.0653532E09F;

      // the cell count is read but does not change the fixed score
      if (!isCdma() && isGsm())
        {
          int[] cellInfoList = dumpCells();
          uCnt = cellInfoList != null ? cellInfoList.length : 0;
        }
      return fRealScore;
    }
    
    int getSignalStrength()
    {
      return cellInfo.signalStrength;
    }    
    
    public CellInfo getCellInfo()
    {
      return cellInfo;
    }    
    
    /**
     * The getters from here on share one pattern: when ready, they rebuild cellInfo from the
     * platform first. Each call therefore costs a TelephonyManager query and may clear ready
     * through the CDMA branch.
     */
    boolean isCdma()
    {
      if (ready)
          refreshLocation();
      return cellInfo.isCdma();
    }
    
    boolean isGsm()
    {
      if (ready)
          refreshLocation();
      return cellInfo.isGsm();
    }
    
    int getLocationAreaCode()
    {
      if (ready)
          refreshLocation();
      return cellInfo.getLocationAreaCode();
    }
    
    int getCellId()
    {
      if (ready)
          refreshLocation();
      return cellInfo.getCellId();
    }
    
    int getMobileCountryCode()
    {
      if (ready)
          refreshLocation();
      return cellInfo.getMobileCountryCode();
    }
    
    int getMobileNetworkCode()
    {
      if (ready)
          refreshLocation();
      return cellInfo.getMobileNetworkCode();
    }
  }
