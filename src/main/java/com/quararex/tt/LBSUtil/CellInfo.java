/*
 * Plain mutable record for one cell tower reading: GSM-style identifiers (cell id, area code,
 * country and network codes), a signal value, CDMA base station values, and flags for the network
 * kind. The fields are package-visible, so LocationUtil and CellInfoManager read and write some of
 * them directly as well as through the accessors. systemId and networkId have setters only.
 */
package com.quararex.tt.LBSUtil;

public class CellInfo
  {
    /**
     * For GSM this is the cell id; under CDMA, CellInfoManager stores the base station id here.
     */
    int cellId;
    /**
     * Under CDMA this holds the network id.
     */
    int locationAreaCode;
    int mobileCountryCode;
    /**
     * Under CDMA this holds the system id, which overwrites the code parsed from the operator
     * string.
     */
    int mobileNetworkCode;
    /**
     * CellInfoManager writes this field directly from signal change callbacks. In per-cell entries
     * built by buildCellsJson it holds a dBm value.
     */
    int signalStrength;
    
    int systemId;
    int networkId;
    
    int baseStationId;
    double baseStationLatitude;
    double baseStationLongitude;
      
    boolean gsm;
	boolean cdma;    
    int accuracy;
    int extraValue;
    
    CellInfo()
    {
   
    }
    
    /**
     * Builds one entry for the cell JSON list. The base station, flag and accuracy fields keep
     * their defaults of zero or false.
     */
    CellInfo(int cellid, int locationid, int mcc, int mnc, int nSignalStrength, int uValue)
    {
      cellId = cellid;
      locationAreaCode = locationid;
      mobileCountryCode = mcc;
      mobileNetworkCode = mnc;
      signalStrength = nSignalStrength;
      extraValue = uValue;
    }
    
    public int getCellId()
    {
      return cellId;
    }
    
    public void setCellId(int uCellId)
    {
      cellId = uCellId;
    }
  
    public int getLocationAreaCode()
    {
      return locationAreaCode;
    }
    
    public void setLocationAreaCode(int uLocationAreaCode)
    {
      locationAreaCode = uLocationAreaCode;
    }
    
    public int getMobileCountryCode()
    {
      return mobileCountryCode;
    }
    
    public void setMobileCountryCode(int uMobileCountryCode)
    {
      mobileCountryCode = uMobileCountryCode;
    }
    
    public int getMobileNetworkCode()
    {
      return mobileNetworkCode;
    }
    
    public void setMobileNetworkCode(int uMobileNetworkCode)
    {
      mobileNetworkCode = uMobileNetworkCode;
    }
    
    
    public int getBaseStationId()
    {
      return baseStationId;
    }
    
    public void setBaseStationId(int uBaseStationId)
    {
      baseStationId = uBaseStationId;
    }
    
    public double getBaseStationLatitude()
    {
      return baseStationLatitude;
    }
    
    public void setBaseStationLatitude(double dBaseStationLatitude)
    {
      baseStationLatitude = dBaseStationLatitude;
    }
    
    public double getBaseStationLongitude()
    {
      return baseStationLongitude;
    }
    
    public void setBaseStationLongitude(double dBaseStationLongitude)
    {
      baseStationLongitude = dBaseStationLongitude;
    }    
   
    
    public boolean isCdma()
    {
      return cdma;
    }
    
    public void setCdma(boolean bCdma)
    {
      cdma = bCdma;
    }
    
    public boolean isGsm()
    {
      return gsm;
    }
    
    public void setGsm(boolean bGsm)
    {
      gsm = bGsm;
    }    
    
    
    public int  getAccuracy()
    {
      return accuracy;
    }
    
    public void  setAccuracy(int uAccuracy)
    {
      accuracy = uAccuracy;
    }
    
    public void setSystemId(int uSystemId)
    {
        systemId = uSystemId;
    }
    
    public void setNetworkId(int uNetworkId)
    {
        networkId = uNetworkId;
    }
  }
