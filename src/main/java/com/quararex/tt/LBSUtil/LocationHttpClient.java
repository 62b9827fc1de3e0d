/*
 * Resolves a position from cell and wifi tower lists. requestLocation resets result, builds a JSON
 * request body, sends it through WeiboManager.fetchLocation and parses the reply into result.
 * getResult exposes that CellInfo afterwards, even after a failed request.
 */
package com.quararex.tt.LBSUtil;

import android.util.Log;

import com.quararex.tt.weibo.api.WeiboManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHttpClient {
	static String logTag = LocationHttpClient.class.getSimpleName();
	static String locationUrl = "https://api.weibo.com/2/location/mobile/get_location.json";

	CellInfo result = null;
	
	public CellInfo getResult() {
		return this.result;
	}
	
	/**
	 * Expects an array with cell towers at index 0 and wifi towers at index 1. A JSONException is
	 * only logged, so the request is still sent with whatever fields were set.
	 */
	void encodeJsonHeader(JSONObject jsonObject, JSONArray[] paramArrayOfJSONArray, String radiotype ) {
		try {
			jsonObject.put("version", "1.1.0");
			jsonObject.put("host", "api.weibo.com/2/location/mobile/get_location");
			jsonObject.put("radio_type", radiotype);
			jsonObject.put("decode_pos", true);
			jsonObject.put("cell_towers", paramArrayOfJSONArray[0]);
			jsonObject.put("wifi_towers", paramArrayOfJSONArray[1]);
			return;	
		} catch (JSONException localJSONException) {
			 Log.e(LocationHttpClient.logTag, "encodeJsonHeader " );
			return;		
		}
	}
	
	/**
	 * Any exception from the fetch, from parsing the reply or from decoding becomes false.
	 */
	boolean postHttpRequest(JSONObject jsonObject) {
		boolean bRet ;
		try {
			String requeststr = jsonObject.toString();
			String responsestr = WeiboManager.getInstance().fetchLocation(requeststr);
            JSONObject postResult = new JSONObject(responsestr);
            bRet = decodeHttpResponse(postResult);
		} catch (Exception localException) {
			 Log.e(LocationHttpClient.logTag, "postHttpRequest " + localException.getLocalizedMessage() );
			 bRet = false;
			return bRet;	
		}
		return bRet;
	}
	
	boolean requestLocation(JSONArray[] paramArrayOfJSONArrays, String radiType) {
        boolean bRet;
        
		// result must be a fresh CellInfo before posting, because decodeHttpResponse writes into
		// it one field at a time.
		result = null;
		result = new CellInfo();

		JSONObject jsonObject = new JSONObject();
		this.encodeJsonHeader(jsonObject, paramArrayOfJSONArrays, radiType);
		bRet = this.postHttpRequest(jsonObject);
		if(!bRet) {
			return false;
		}

		return true;
		
	}
	
	boolean decodeHttpResponse(JSONObject paramJSONObject) {
		boolean bRet;
		try {
			// The location field is parsed again as its own object holding latitude, longitude and
			// accuracy. A missing field stops decoding and can leave result partly filled.
			JSONObject localJSONObject = new JSONObject( paramJSONObject.getString("location") );
			result.setBaseStationLatitude( localJSONObject.getDouble("latitude") );
			result.setBaseStationLongitude( localJSONObject.getDouble("longitude") );
			result.setAccuracy( localJSONObject.getInt("accuracy") );
			bRet = true;
			return bRet;	
		} catch (JSONException localJSONException) {
			Log.e(LocationHttpClient.logTag, "decodeHttpRsponse " );
			bRet = false;
			return bRet;	
		}
		
		
	}

}
