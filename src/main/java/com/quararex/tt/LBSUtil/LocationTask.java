/*
 * Background request that resolves a location from tower data and applies it to
 * LBSLocationManager's shared state. doInBackground runs queryLocation off the main thread through
 * LocationHttpClient. onPostExecute then runs applyResult, which either stores and reports the
 * coordinates or moves to state 3; both branches schedule message 3.
 */
package com.quararex.tt.LBSUtil;

import android.os.AsyncTask;

import com.quararex.tt.util.AppLogger;

import org.json.JSONArray;

public class LocationTask extends AsyncTask {
	static String logTag = LocationTask.class.getSimpleName();

	LocationHttpClient httpClient = null;
	CellInfo result = null;
	int[] cellIds = null;
	int locationType = 0;
	long requestTime = 0;
	
	public LocationTask(int[] cells, int locationtype, long requesttime) {
		super();
		this.httpClient = new LocationHttpClient();
		this.result = new CellInfo();
		this.cellIds = cells;
		this.locationType = locationtype;
		this.requestTime = requesttime;
	}
	
	protected Void queryLocation(JSONArray[] paramArrayOfJSONArrays) {
		Thread.currentThread().setName(LocationTask.class.getCanonicalName() + "#AsyncTask");
		AppLogger.debug(LocationTask.logTag , " doInBackground Begin:" + System.currentTimeMillis());
		// The radio type sent with the request is the current network type from
		// LBSLocationManager.
		if (httpClient.requestLocation(paramArrayOfJSONArrays, LBSLocationManager.getNetworkType())) {
			
			// On failure this assignment is skipped, and result keeps the CellInfo created in the
			// constructor.
			result = httpClient.getResult();
			if(result != null) {
				AppLogger.debug(LocationTask.logTag , "doInBackground " + result.getAccuracy() + " " + result.getBaseStationLatitude() + " " + result.getBaseStationLongitude() );
				AppLogger.debug(LocationTask.logTag , " doInBackground " + LocationUtil.reverseGeocode( result.getBaseStationLatitude() , result.getBaseStationLongitude() ));
			}
			
		}
		else {
			AppLogger.error(LocationTask.logTag , "doInBackground");
		}

		AppLogger.debug(LocationTask.logTag , " doInBackground End:" + System.currentTimeMillis());

		return null;
	}

	protected void applyResult(Void paramVoid) {
		AppLogger.debug(LocationTask.logTag , "onPostExecute" );
		
		if(result == null)
			return;
		
		// Zero on either axis counts as no position: a reply with latitude 0.0 takes the else
		// branch even when longitude is set.
		if(result.getBaseStationLatitude() != 0.0 && result.getBaseStationLongitude() != 0.0) {
			LBSLocationManager.cellInfo.setBaseStationLatitude( result.getBaseStationLatitude() );
			LBSLocationManager.cellInfo.setBaseStationLongitude( result.getBaseStationLongitude() );
			LBSLocationManager.cellInfo.setBaseStationId(this.locationType);
			
			LBSLocationManager.lastCellIds = this.cellIds;
			LBSLocationManager.sendMessageDelayed(3, LocationConfig.finishDelayMs);
			
			// Arguments go in the order type 3, longitude, then latitude.
			LBSLocationManager.notifyLocation( this.requestTime,
					3, result.getBaseStationLongitude(), result.getBaseStationLatitude() );
		}
		else {
			LBSLocationManager.setState(3);
			LBSLocationManager.sendMessageDelayed( 3 , 5000L);
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast needs the caller to pass a JSONArray[] itself as the parameter array, with cell
		// towers at index 0 and wifi towers at index 1.
		return queryLocation((JSONArray[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyResult((Void) result);
	}
	
	

}
