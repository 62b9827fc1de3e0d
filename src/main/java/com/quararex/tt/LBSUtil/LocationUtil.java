/*
 * Static helpers for the location code. They convert cell and wifi readings into JSON objects with
 * string values, validate cell ids, convert ASU to dBm, split the operator string and compare cell
 * lists. reverseGeocode does a blocking HTTP lookup that turns coordinates into an address string.
 */
package com.quararex.tt.LBSUtil;

import android.util.Log;

import com.quararex.tt.util.AppLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil
  {
    static String logTag = "LBSUtil";
    
    /**
     * Every value is stored as a string. A JSONException is only logged, which can leave the
     * object partly filled.
     */
    static void cellInfoToJson(JSONObject mJSONObject, CellInfo cellInfo)
    {
      try
        {
          mJSONObject.put("cell_id", String.valueOf(cellInfo.cellId));
          mJSONObject.put("location_area_code", String.valueOf(cellInfo.locationAreaCode));
          mJSONObject.put("mobile_country_code", String.valueOf(cellInfo.mobileCountryCode));
          mJSONObject.put("mobile_network_code", String.valueOf(cellInfo.mobileNetworkCode));
          mJSONObject.put("signal_strength", String.valueOf(cellInfo.signalStrength));
          AppLogger.debug(logTag, "cellInfo2Json Cellid:" + cellInfo.cellId + " AreaCodeId:"
                  + cellInfo.locationAreaCode + " Mcc:" + cellInfo.mobileCountryCode + " Mnc:"
                  + cellInfo.mobileNetworkCode + "SignalStrength: "
                  + (cellInfo.signalStrength));
        }
      catch (JSONException ex)
        {
          Log.e(logTag, "getAddressByCell ");
        }
    }
    
    static void wifiInfoToJson(JSONObject mJSONObject, WifiTowerInfo wifiTowerInfo)
    {
      try
        {
          mJSONObject.put("mac_address", wifiTowerInfo.bssid);
          mJSONObject.put("mac_name", wifiTowerInfo.ssid);
          mJSONObject.put("signal_strength", String.valueOf(wifiTowerInfo.level));
          
          AppLogger.debug(logTag, "wifiInfo2Json mac_address:" + wifiTowerInfo.bssid
                  + " signal_strength:" + wifiTowerInfo.level + " Mcc: mac_name: "
                  + wifiTowerInfo.ssid);
        }
      catch (JSONException ex)
        {
          Log.e(logTag, "wifiInfo2Json " + ex.getMessage());
        }
    }
    
    static boolean isValidCellId(int uCellId)
    {
      boolean bValid = false;
      // Accepts only positive ids other than 65535; for example, 0 and -1 are rejected.
      if (uCellId > 0 && uCellId != 65535)
          bValid = true;
      return bValid;
    }
    
    /**
     * Maps ASU 0..31 linearly, so 0 gives -113 and 31 gives -51. Any value outside that range,
     * such as 99 or a negative number, gives 0.
     */
    static int asuToDbm(int uAsu)
    {
      int uDbm = 0;
      
      if (uAsu >= 0 && uAsu <= 31)
        {
          uDbm = -113 + 2 * uAsu;
        }
      return uDbm;
    }
    
    /**
     * A non-numeric prefix yields 0. A string shorter than three characters would throw an
     * uncaught StringIndexOutOfBoundsException; refreshLocation only passes strings of length 5 or
     * 6.
     */
    static int parseMcc(String strNetworkOperator)
    {
      int nMcc = 0;
      try
        {
          nMcc = Integer.parseInt(strNetworkOperator.substring(0, 3));          
        }
      catch (NumberFormatException e)
        {
        }
      return nMcc;
    }
    
    /**
     * Parses everything after the third character. "12345" gives 45, and "123045" also gives 45
     * because parseInt drops the leading zero.
     */
    static int parseMnc(String strNetworkOperator)
    {
      int nMnc = 0;
      try
        {
          nMnc = Integer.parseInt(strNetworkOperator.substring(3, strNetworkOperator.length()));          
        }
      catch (NumberFormatException e)
        {
        }
      return nMnc;
    }
    
    static ArrayList<Integer> toIntList(int[] array)
    {
      ArrayList<Integer> mList = new ArrayList<Integer>();
      for (int i = 0; i < array.length; i++)
        {
          mList.add(Integer.valueOf(array[i]));
        }
      return mList;
    }
    
    /**
     * Counts each element of A found anywhere in B, so a value repeated in A is counted once per
     * occurrence.
     */
    static int countCommon(ArrayList<Integer> mListA, ArrayList<Integer> mListB)
    {
      int uNumber = 0;
      
      for (int i = 0; i < mListA.size(); i++)
        {
          if (mListB.contains(mListA.get(i)))
              uNumber++;
        }
      return uNumber;
    }
    
    /**
     * Two lists count as similar when the unshared elements are fewer than the shared ones.
     * Because the lists interleave ids and signal values, a signal change counts as a difference
     * too. For example, [1, 2] against [3, 4] gives common 0 and distinct 4, so they are not
     * similar. Two empty arrays give 0 < 0, which is false.
     */
    static boolean isSimilarCells(int[] array1, int[] array2)
    {
      ArrayList<Integer> mListA = toIntList(array1);
      ArrayList<Integer> mListB = toIntList(array2);
      int nCommonCount = countCommon(mListA, mListB);
      int nDistinct = mListB.size() - nCommonCount + mListA.size() - nCommonCount;
      
      return nDistinct < nCommonCount;
    }
    
    /**
     * Performs a blocking HTTP GET, so it must not be called on the UI thread. It returns the
     * address of the last Placemark entry followed by the labelled longitude and latitude, or an
     * empty string on any failure.
     */
    public static String reverseGeocode(double lat, double lon) 
    {

     String urlAddr = String.format("http://maps.google.cn/maps/geo?key=abcdefg&q=%f,%f", lat, lon);
     Log.i("URL", urlAddr);

     String addrString = "";
     HttpClient client = new DefaultHttpClient();
     HttpGet getRequest = new HttpGet(urlAddr);
     try 
     {
		HttpResponse response = client.execute(getRequest);
		HttpEntity entity = response.getEntity();
		BufferedReader reader = new BufferedReader(new InputStreamReader(entity
		            .getContent()));
		StringBuffer strBuf = new StringBuffer();
		String line;
		while ((line = reader.readLine()) != null)
		{
		    strBuf.append(line);
		}
		addrString = strBuf.toString();
		// A body without a Placemark key makes get throw, and the catch returns an empty string.
		// The loop keeps only the last address.
		if (addrString != null && addrString.length() > 0) 
		{
		    JSONObject jo = new JSONObject(addrString);
		    JSONArray Placemark = new JSONArray(jo.get("Placemark").toString());
		    addrString = "";
		    for (int i = 0; i < Placemark.length(); i++) 
		    {
		    	addrString = Placemark.getJSONObject(i).getString("address");
		    }
		}
		
		// The coordinates are appended even when no address was found, so the result can start
		// with the longitude label.
		addrString = addrString.concat(" 经度:");
		addrString = addrString.concat(String.valueOf(lon));
		addrString = addrString.concat(" 纬度:");
		addrString = addrString.concat(String.valueOf(lat));
				
     } catch (Exception e) {
         addrString = "";
     } finally {
         // Runs on both success and failure, releasing the request's connection.
         getRequest.abort();
     }

     return addrString;
 }    
  }
