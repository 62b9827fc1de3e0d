/*
 * Keeps two backup dispatch addresses and an optional first connection server address as one JSON
 * string, stored both in a private file and in row _id 1 of the ttnetworkconfig table. Reads try
 * the database first and fall back to the file when it returns nothing. loadConfig parses the
 * stored JSON into ServerUrls and this class's static fields, while the setters validate new
 * values, update those fields and rewrite both stores with versionType 1. applyToNetwork hands the
 * current values to NetWork, so it sees stored addresses only after loadConfig has run.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.tt.TTApp;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkConfig 
{
	/**
	 * Stays null and 0 until a non-empty IP and a nonzero port are set together; parseConfigJson
	 * resets both before reading.
	 */
	static String connSvrFirstIp = null;			// 首个连接server IP
	static int connSvrFirstPort = 0;					// 首个连接server 端口
	static String logTag = "NetWorkConfig";
	static String configFileName = "NetWorkConfig";
	
	/**
	 * Reads the whole private file as UTF-8 in one read sized by available(); any exception, such
	 * as a missing file, yields an empty string.
	 */
	static String readConfigFile(Context ctx, String filePath)
	{
		String result = "";
		try 
		{                       
			FileInputStream  inputStream  =  ctx.openFileInput(filePath);  
			byte  [] buffer   =   new   byte [inputStream.available()];   
      		inputStream.read(buffer);          
      		result  = EncodingUtils.getString(buffer,"UTF-8");
      		inputStream.close();
    	} 
		catch (Exception e) 
		{
      	e.printStackTrace();
    	}
		return result;
	}
	
	/**
	 * Null IPs are written as empty strings, and connIp and connPort are added only when the IP is
	 * non-empty and the port nonzero; for example, (null, 0, null, 0, null, 0, 1) gives Ip1 "",
	 * uPort1 0, Ip2 "", uPort2 0 and versionType 1. Returns an empty string on JSONException.
	 */
	static String buildConfigJson(String primaryIp, int primaryPort, String secondaryIp, int secondaryPort, String ConnSvrFirstIp, int ConnSvrFirstPort, int versionType)
	{
		JSONObject jObj = new JSONObject();
		String strAddr = null;
		try 
		{
			if(primaryIp == null) primaryIp = "";
			jObj.put("Ip1", primaryIp);
			jObj.put("uPort1",primaryPort);
			if(secondaryIp == null )  secondaryIp = "";
			jObj.put("Ip2", secondaryIp);
			jObj.put("uPort2",secondaryPort);
			if(!TextUtils.isEmpty(ConnSvrFirstIp) && ConnSvrFirstPort != 0)
			{
				jObj.put("connIp", ConnSvrFirstIp);
				jObj.put("connPort", ConnSvrFirstPort);
			}
			jObj.put("versionType", versionType);
		}
		catch (JSONException e) 
		{
			Log.e(logTag, "genNetworkConfigJson ");
			return "";
		}
		strAddr =  jObj.toString();
		return strAddr;
	}
	
	/**
	 * Copies each IP and port pair into ServerUrls only when both keys exist, the IP is non-empty
	 * and the port nonzero, so empty entries leave the current values. Returns null if the string
	 * isn't valid JSON or a value has the wrong type, though pairs copied before the failure stay.
	 */
	static JSONObject parseConfigJson(String jsonStr)
	{
		JSONObject jObj = null;
		
		try 
		{
			jObj = new JSONObject(jsonStr);
			if(jObj.has("Ip1") && jObj.has("uPort1") )
			{
				String backupSvrIp = jObj.getString("Ip1");
				int nPort = jObj.getInt("uPort1");
				if(!TextUtils.isEmpty(backupSvrIp) && nPort != 0)
				{
					ServerUrls.primaryIp = backupSvrIp;
					ServerUrls.primaryPort = nPort;
				}
			}
			if(jObj.has("Ip2") && jObj.has("uPort2"))
			{
				String backupSvrIp = jObj.getString("Ip2");
				int nPort = jObj.getInt("uPort2");
				if(!TextUtils.isEmpty(backupSvrIp) && nPort != 0)
				{
					ServerUrls.secondaryIp = backupSvrIp;
					ServerUrls.secondaryPort = nPort;
				}
			}
			connSvrFirstIp = null;
			connSvrFirstPort = 0;
			if(jObj.has("connIp") && jObj.has("connPort"))
			{
				String temp = jObj.getString("connIp");
				int nPort = jObj.getInt("connPort");
				if(!TextUtils.isEmpty(temp) && nPort != 0)
				{
					connSvrFirstIp = temp;
					connSvrFirstPort = nPort;
				}
			}
		}
		catch (JSONException e) 
		{
			Log.e(logTag, "parseNetworkConfigJson ");
			jObj = null;
		}
		
		return jObj;
	}
	
	public static void loadConfig()
	{
		JSONObject jObj = null;
		String jsonStr = null;
		// 优先从数据库载入
		jsonStr = readDBData(TTApp.appContext);
		// 如果数据库载入失败再进行文件载入
		if(TextUtils.isEmpty(jsonStr) == true)
		{
			jsonStr = readConfigFile(TTApp.appContext,configFileName);
		}
		Boolean versionTypeIsVaild = false;
		
		if(!TextUtils.isEmpty(jsonStr) == true)
		{
			jObj = parseConfigJson(jsonStr);
			if(jObj != null)
			{
				versionTypeIsVaild = jObj.has("versionType");
			}
		}
		// A missing versionType, or a config that failed to load or parse, leads to a rewrite with
		// versionType 1 that keeps the parsed fields when there are any.
		if(versionTypeIsVaild == false)
		{//如果配置中没有versionType 则写入默认的versionType
			writeDefaultTTVersionType(jObj);
		}
	}
	
	/**
	 * Creates row _id 1 with an empty config, the only row writeDBData updates.
	 */
	static synchronized void insertEmptyConfig(Context ctx)
	{
		DatabaseTable service = new DatabaseTable("ttnetworkconfig", ctx, 1);
		// Add a new configuration
		ContentValues values = new ContentValues();
		try 
		{
			values.put("_id", 1);
			values.put("config", "");
			service.insertRow(values); 
		} 
		catch (Exception e) 
		{
			AppLogger.error(logTag, " insertUserConfig " + e.getMessage());
		}
		finally
		{
			service.closeAll();
		}
	}
	
	static void writeConfigFile(Context ctx, String filePath, String jsonStr)
	{
		FileOutputStream fout = null;
		try 
		{
			fout =ctx.openFileOutput(filePath,Context.MODE_PRIVATE);  
			byte [] bytes = jsonStr.getBytes();                    
			fout.write(bytes);                  
			fout.close();  
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if (fout != null)
			{
				try { fout.close(); } catch (Exception ce) { }
			}
		}
	}
	
	/**
	 * An unchanged address only logs, and an empty IP or zero port is ignored; otherwise both
	 * fields change and the config is rebuilt with the current ServerUrls backups and written to
	 * file and database.
	 */
	public static void setConnSvrFirstAddress(String strIp,int nPort)
	{
		if((TextUtils.equals(NetWorkConfig.connSvrFirstIp, strIp)) && NetWorkConfig.connSvrFirstPort == nPort)
		{
			AppLogger.error(logTag, "setConnSvrFirstAddress equals" );
		}
		//验证ip port
		else if(TextUtils.isEmpty(strIp) || nPort == 0)
		{
			
		}
		else
		{
			NetWorkConfig.connSvrFirstIp = strIp; 
			NetWorkConfig.connSvrFirstPort = nPort;
			String jsonStr = buildConfigJson(ServerUrls.primaryIp, ServerUrls.primaryPort, ServerUrls.secondaryIp, ServerUrls.secondaryPort
					,strIp, nPort, 1);
			AppLogger.debug(logTag, "setConnSvrFirstAddress save 1" );
			writeConfigFile(TTApp.appContext,configFileName,jsonStr);
			writeDBData(TTApp.appContext,jsonStr);
		}
	}
	
	/**
	 * All four values must be valid and differ from the current ones before ServerUrls is updated
	 * and both stores are rewritten, keeping the current first connection address.
	 */
	public static void setBackUpDispatch(String primaryIp, int primaryPort, String secondaryIp, int secondaryPort)
	{
		if(TextUtils.equals(ServerUrls.primaryIp, primaryIp) && ServerUrls.primaryPort == primaryPort &&
				TextUtils.equals(ServerUrls.secondaryIp, secondaryIp) && ServerUrls.secondaryPort == secondaryPort)
		{
			AppLogger.error(logTag, "setBackUpDispatch equals" );
		}
		
		//验证ip port
		else if (TextUtils.isEmpty(primaryIp) || primaryPort == 0 || TextUtils.isEmpty(secondaryIp) || secondaryPort ==0)
		{
			AppLogger.error(logTag, "setBackUpDispatch ip Invalid");
		}
		else
		{
			ServerUrls.primaryIp = primaryIp;
			ServerUrls.primaryPort = primaryPort;
			ServerUrls.secondaryIp = secondaryIp;
			ServerUrls.secondaryPort = secondaryPort;
			String jsonStr = buildConfigJson(primaryIp, primaryPort, secondaryIp, secondaryPort, NetWorkConfig.connSvrFirstIp, NetWorkConfig.connSvrFirstPort, 1);
			AppLogger.debug(logTag, "setBackUpDispatch save1" );
			writeConfigFile(TTApp.appContext,NetWorkConfig.configFileName,jsonStr);
			writeDBData(TTApp.appContext,jsonStr);
		}
	}
	
	static void writeDefaultTTVersionType(JSONObject jObj)
	{
		String jsonStr = ""; 
		try 
		{
			if(jObj != null)
			{
				jObj.put("versionType", 1);
				jsonStr = jObj.toString();
			}
			else
			{
				jsonStr = buildConfigJson(null, 0, null, 0, connSvrFirstIp, connSvrFirstPort, 1);
			}
		} 
		catch (JSONException e)
		{
			AppLogger.error(logTag, "writeDefaultTTVersionType");
			jsonStr = "";
		}
		
		if(!TextUtils.isEmpty(jsonStr))
		{
			AppLogger.debug(logTag, "appendTTVersionType save 1");
			writeConfigFile(TTApp.appContext,configFileName,jsonStr);
			writeDBData(TTApp.appContext,jsonStr);
		}
	}

	/**
	 * Returns 0 when the stored versionType is 1, 3 when it is 3, 1 when it is 0 and 2 for any
	 * other value. A missing config, bad JSON or an absent versionType counts as 0, except that a
	 * config whose Ip1 and Ip2 both equal the listed address counts as 3; for example,
	 * {"Ip1":"","Ip2":""} gives 1.
	 */
	public static int checkNetworkConfigVersion()
	{
		int versionType = 0;
		String jsonStr = null;
		// 优先从数据库载入
		jsonStr = readDBData(TTApp.appContext);
		// 如果数据库载入失败再进行文件载入
		if(TextUtils.isEmpty(jsonStr) == true)
		{
			jsonStr = readConfigFile(TTApp.appContext,configFileName);
		}
		
		if(!TextUtils.isEmpty(jsonStr))
		{
			JSONObject jObj = null;
			try
			{
				jObj = new JSONObject(jsonStr);
				if(jObj.has("versionType"))
				{
					versionType = jObj.getInt("versionType");
				}
				else if(jObj.has("Ip1") && jObj.has("Ip2"))
				{
					String primaryIP = jObj.getString("Ip1");
					String secondaryIP = jObj.getString("Ip2");
					if("203.0.113.35".equals(primaryIP) && "203.0.113.35".equals(secondaryIP))
					{
						versionType = 3;
					}
				}
			}
			catch (JSONException e)
			{
				Log.e(logTag, "checkNetworkConfigTTVersionDiff JSONException");
				versionType = 0;
			}
		}
		
		AppLogger.debug(logTag, "checkNetworkConfigTTVersionDiff "+versionType +","+1);
		if(versionType != 1 )
		{//1 则不用修改
			if(versionType == 0) return 1;
			if(versionType != 3) return 2;
			return 3;
		}
		return 0;
	}
	
	
	 /**
	  * When the table is empty it inserts the blank row and returns null, so callers fall back to
	  * the file; otherwise it returns column 1 of the first row, or null after any error. Both
	  * methods lock on the class, so the nested insertEmptyConfig call re-enters the lock.
	  */
	 static synchronized String readDBData(Context ctx)
	{
		DatabaseTable service = new DatabaseTable("ttnetworkconfig", ctx, 2);
		
		Cursor cursor = null;
		String result = null;
		try
		{
			cursor = service.queryAll(null); 
			if (cursor != null) 
			{
				if(cursor.getCount() == 0)
				{
					insertEmptyConfig(ctx);
					return null;
				}
				// Load the first row
				if (cursor.moveToFirst())
				{
					result = cursor.getString(1);
				} 
			} 	
		}
		catch (Exception e) 
		{
			AppLogger.error(logTag, " readDBData " + e.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			
			service.closeAll();
		}
		return result;
	}
	 
	 /**
	  * Only updates row _id 1 and returns null either way; nothing is written if readDBData has
	  * not created that row yet.
	  */
	 static synchronized String writeDBData(Context ctx,String configStr)
	 {
		ContentValues values = new ContentValues();
		DatabaseTable service = new DatabaseTable("ttnetworkconfig", TTApp.appContext, 1);
		try 
		{
			values.put("config", configStr);
			
			service.updateRows("_id = 1", values); 
		} 
		catch (Exception e) 
		{
			AppLogger.error(logTag, " saveDBData " + e.getMessage());
			return null;
		}
		finally
		{
			service.closeAll();
		}
		return null;
	}
	 
	/**
	 * Writes a config with empty IPs, zero ports, no connection address and versionType 1;
	 * ServerUrls and the static fields keep their values.
	 */
	public static void clearNetworkConfig()
	{
		String jsonStr = buildConfigJson(null, 0, null, 0, null, 0, 1);
		AppLogger.debug(logTag, "clearNetworkConfig save 1" );
		writeConfigFile(TTApp.appContext,configFileName,jsonStr);
		writeDBData(TTApp.appContext,jsonStr);
	}
	
   	
	 public static void applyToNetwork()
	 {
	    NetWork.ETsetdispatchaddress("dispatch.example", 5106);
		NetWork.ETsetdispatchbackupaddress(ServerUrls.primaryIp, ServerUrls.primaryPort);
		NetWork.ETsetdispatchbackupaddress2(ServerUrls.secondaryIp, ServerUrls.secondaryPort);
        NetWork.ETsetconnsvrfirstaddress(connSvrFirstIp, connSvrFirstPort);
	}
	 
}
