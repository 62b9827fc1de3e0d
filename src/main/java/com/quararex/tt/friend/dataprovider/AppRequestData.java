/*
 * Fetches app configuration text over HTTP and turns the JSON replies into app objects.
 * fetchAppInfo and fetchAppConf build a request address from their arguments and pass it to
 * httpGet. httpGet returns either the response body or a failure marker, "StatusCode" followed by
 * a number. Callers feed that string to parseRecommendList or parseAppInfo. hasErrorCode and
 * isValidResponse return early, without parsing, on empty text or text containing "StatusCode".
 * parseRecommendList also reads click and path state from AppListPrefs, and may set a preference
 * mark and raise a DataCenter notification.
 */
package com.quararex.tt.friend.dataprovider;

import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.TextCheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestData {
	private final static String TAG = "AppRequestData";

    /**
     * Appends the id and key as path segments: id 42 and key "abc" give an address ending in
     * /42/abc. The result is httpGet's body or its StatusCode marker.
     */
    public String fetchAppInfo(long id, String key){
    	String url = "http://apps.example/appcfg/clientAppInfo/" + id + '/' + key;
    	return httpGet(url);
    }
    
    /**
     * Never returns null. On success it is the body with line breaks removed, because readLine
     * strips them and the lines are appended back to back. On a non-200 status, a missing entity
     * or any exception, it is "StatusCode" plus a code. A new client is created and shut down on
     * every call.
     */
    public String httpGet(String addr) {
        InputStream is = null;
        BufferedReader br = null;
        // Stays at the HTTP status for non-200 replies, so a 404 yields "StatusCode404". A 200
        // reply with no entity leaves 200, giving "StatusCode200".
        int statusCode = 0;
        StringBuilder sb = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        String result = null;
        boolean isSucceed = true;
        try {
            HttpGet request = new HttpGet(ServerUrls.at(addr));
            // Both timeouts are 30000 ms. A failed connect ends in the 901 branch, and a read
            // timeout normally in the 902 branch.
            client.getParams().setIntParameter("http.socket.timeout", 30000);
            client.getParams().setIntParameter("http.connection.timeout", 30000);
            HttpResponse response = client.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    is = entity.getContent();
                    br = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    AppLogger.debug(TAG, "StatusCodesucceed");
                    result = sb.toString();
                } else {
                    isSucceed = false;
                }
            } else {
                isSucceed = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            isSucceed = false;
            statusCode = -3;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            statusCode = 900;
            isSucceed = false;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            statusCode = 901;
            isSucceed = false;
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            statusCode = 902;
            isSucceed = false;
        } catch (IOException e) {
            e.printStackTrace();
            statusCode = 903;
            isSucceed = false;
        } catch (Exception e) {
            e.printStackTrace();
            statusCode = -2;
            isSucceed = false;
        } finally {
            // Runs on every path. It closes the stream and reader, then shuts down the connection
            // manager, releasing the per-call client.
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
        }
        
        // Builds the failure marker that the other methods detect with contains("StatusCode").
        if(!isSucceed){
        	AppLogger.debug(TAG, "StatusCode"+statusCode);
        	result = "StatusCode"+statusCode;
        }
        return result;
    }
    
    /**
     * The mac and appNo become the last two path segments, for example "/…/clientAppConf/<mac>/3".
     */
    public String fetchAppConf(String mac, int appNo) {
    	String url = "http://apps.example/appcfg/clientAppConf/" + mac + '/'+ appNo;
    	return httpGet(url);
    }
    
    /**
     * Returns null for empty text, an empty JSON object or a null array. If a JSONException
     * occurs, including a missing field in any entry, the items gathered so far are returned, so
     * the list may be partial. Each element is an AppItem.
     */
    public ArrayList parseRecommendList(String result ,boolean update) {
    	ArrayList appList = new ArrayList();
        if (TextUtils.isEmpty(result)) {
            AppLogger.error(TAG, "The content from server is null in RecommendDwonloadData");
            return null;
        } else {
            try {
            	JSONObject jsonObject = new JSONObject(result);
                if (isEmptyJson(jsonObject)) {
                    AppLogger.error(TAG, "Recommend JSONObject is null");
                    return null;
                } else {
                	// Becomes true at the first unclicked entry with Ftype 1. It is only tracked
                	// when update is true, and once set it stays set.
                	boolean newApp = false;
                	JSONArray jsonDataListArr = jsonObject.getJSONArray("appcfgs");
                    if(jsonDataListArr != null){
                    	int len = jsonDataListArr.length();
                        for(int i=0;i<len;i++){
                        	JSONObject obj = jsonDataListArr.getJSONObject(i);
                        	AppItem item = new AppItem();
                        	// The JSON fields go to setters under other names: Ftype to count,
                        	// Fclassify to size, Fstatus to level, Fpackagename to name, Fappname
                        	// to iconUrl, Ficonurl to description and Fserialnum to timestamp. The
                        	// rest of this method reads them back through the matching getters.
                        	item.setId(obj.getLong("Fid"));
                            item.setCount(obj.getInt("Ftype"));
                            item.setSize(obj.getInt("Fclassify"));
                            item.setLevel(obj.getInt("Fstatus"));
                            
                            item.setName(obj.getString("Fpackagename"));
                            item.setIconUrl(obj.getString("Fappname"));
                            item.setDescription(obj.getString("Ficonurl"));
                            item.setTimestamp(obj.getLong("Fserialnum"));
                        	
                        	// Foutside is read only for Fclassify 3 or 4, and only when the key is
                        	// present and not JSON null.
                        	if((item.getSize()==3 || item.getSize()==4) && !obj.isNull("Foutside")){
                        		item.setPackageName(obj.getString("Foutside"));
                        	}
                        	
                        	// Click state is looked up by the Fappname value, the local path by the
                        	// id that the download saves it under.
                        	boolean enabled = AppListPrefs.isAppClicked(item.getIconUrl());
                            item.setEnabled(enabled);
                            if(update && !newApp && !enabled && item.getCount()==1){
                            	newApp = true;
                            }
                            
                            // 3: blank name, 1: a local path is known, 0: otherwise
                            int type;
                            if (TextCheck.isBlank(item.getName())) {
                                type = 3;
                            } else {
                            	// The saved path is keyed by the id as a string; a null or empty
                            	// value counts as no path (type 0).
                            	String appName = AppListPrefs.getAppPath(String.valueOf(item.getId()));
								if(appName == null || appName.length()<=0){
									type = 0;
								}else{
									type = 1;
									item.setExtra(appName);
								}
                            }
                            item.setType(type);
                            // Keeps only entries with a blank Fpackagename (type 3) or Fstatus 1.
                            // For example, a named entry with Fstatus 0 is dropped even if a local
                            // path exists.
                            if(item.getType() == 3 || item.getLevel() == 1){
                            	appList.add(item);
                            }
                        }
                        // Runs once per parse, after the loop, so several new apps still produce a
                        // single mark and a single notification.
                        if(update && newApp) {
                    		MarkPreferences.setMark(TTApp.appContext, "more_tab_new", true);
                    		DataCenter.notifyDataChange(78, 0, null);
                        }
                    } else {
                        AppLogger.error(TAG, "Recommend jsonDataListArray is null");
                        return null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appList;
    }
    
    /**
     * Returns null for empty text, an empty object or any JSONException, such as a missing
     * required key. picList is optional.
     */
    public AppInfo parseAppInfo(String result) {
    	AppInfo buz = new AppInfo();
        if (TextUtils.isEmpty(result)) {
            AppLogger.error(TAG, "The content from server is null in RecommendDwonloadData");
            buz = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (isEmptyJson(jsonObject)) {
                    AppLogger.error(TAG, "Recommend JSONObject is null");
                    buz = null;
                } else {
                	buz.setId(jsonObject.getLong("Fcid"));
                	buz.setTime(jsonObject.getLong("Ftime"));
            		buz.setName(jsonObject.getString("Fname"));
                     
            		buz.setIconUrl(jsonObject.getString("Fsource"));
            		buz.setPackageName(jsonObject.getString("Fdescription"));
            		buz.setPath(jsonObject.getString("Fshareurl"));
            		buz.setUrl(jsonObject.getString("downurl"));
                    // When picList is absent, JSON null or an empty array, setItems is never
                    // called.
                    if(!jsonObject.isNull("picList")){
                    	JSONArray jsonDataListArr = jsonObject.getJSONArray("picList");
                    	int len = jsonDataListArr.length();
                    	if(len>0){
                    		ArrayList<String> items = new ArrayList<String>();
                        	for(int i=0;i<len;i++){
                        		items.add(jsonDataListArr.getString(i));
                        	}
                        	buz.setItems(items);
                    	}
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                buz = null;
            }
        }
        return buz;
    }
    
    /**
     * Returns true only when the text parses as JSON with a non-null "code" member: {"code":5}
     * gives true. Empty text, the StatusCode marker, unparsable text and {"appcfgs":[]} all give
     * false.
     */
    public boolean hasErrorCode(String result){
    	if(TextUtils.isEmpty(result) || result.contains("StatusCode")){
    		return false;
    	}
    	
    	boolean hasErrorCode = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
            	if(!jsonObject.isNull("code"))
            		hasErrorCode = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasErrorCode;
    }
    
    /**
     * Returns false only when the text parses as JSON and "code" is missing or null: {"x":1} gives
     * false and {"code":0} gives true. Empty text, the StatusCode marker and unparsable text all
     * give true.
     */
    public boolean isValidResponse(String result){
    	if(TextUtils.isEmpty(result) || result.contains("StatusCode")){
    		return true;
    	}
    	
    	boolean isValid = true;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
            	if(jsonObject.isNull("code")){
            		isValid = false;
            	}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isValid;
    }
    
    /**
     * Null or an object with no keys counts as empty.
     */
    private boolean isEmptyJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return true;
        }
        return false;
    }
    
}
