/*
 * Runs the two VoIP HTTP exchanges synchronously, each with its own Apache HttpClient.
 * postCallback posts a JSON body with the task id, both numbers, the token and the version code,
 * then reads back a tid and a result code. getCallbackStatus sends an empty POST, reads the on/off
 * flags and two callback numbers, and writes them into VoipConfig. Outcomes stay in fields so
 * VoipHttpTask can read them afterwards. The fields are set but never reset, so they reflect the
 * last request run on the instance.
 */
package com.quararex.tt.voip;

import android.util.Log;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.SystemUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoipHttpRequest {

    static String TAG = "VoipHttp";

    /**
     * Becomes true only after a response body decodes; VoipHttpTask treats false as failure.
     */
    boolean success;

    long  tid;
    /**
     * Holds 106 when the post throws or returns a status other than 200; otherwise it holds the
     * server's "result". It stays 0 if decoding fails.
     */
    int   resultCode;

    boolean connected;
    boolean translink;

    String callbackPhone;
    String callbackPhone2;

    void encodeHeader(JSONObject obj, long tid, String caller, String callee) {
        // If a put throws, the remaining keys are skipped and the request is still sent with what
        // was added.
        try {
            obj.put("tid", tid);
            obj.put("caller", caller);
            obj.put("callee", callee);
            obj.put("accesstoken", MessageInterface.getThirdToken(1));
            obj.put("v", DataUtil.getAppVersionCode());
        } catch (JSONException ex) {
            Log.e(TAG, "encodeJsonHeader ");
        }
    }

    boolean sendCallback() {
        // Fetches the server's VoIP settings; no callback is posted.
        return getCallbackStatus();
    }

    boolean postCallback(long tid, String caller, String callee) {
        JSONObject obj = new JSONObject();
        encodeHeader(obj, tid, caller, callee);

        return postRequest(obj);
    }

    boolean postRequest(JSONObject obj) {
        boolean ret = false;

        HttpClient hc = new DefaultHttpClient();
        try {

            StringBuilder strUrl = new StringBuilder();
            strUrl.append(ServerUrls.at(ServerUrls.payCallbackUrl));
            strUrl.append("?cid=");
            strUrl.append(SystemUtils.getChannelIdInt());
            HttpPost httpPost = new HttpPost(strUrl.toString());
            String string = obj.toString();
            StringEntity se = new StringEntity(string);
            httpPost.setEntity(se);

            HttpResponse response = hc.execute(httpPost);
            StatusLine sl = response.getStatusLine();
            int sc = sl.getStatusCode();
            HttpEntity he = response.getEntity();
            // A status other than 200 sets 106 and returns false without reading the body.
            if (sc != HttpStatus.SC_OK) {
                resultCode = 106;
            } else {
                byte[] entityBytes = EntityUtils.toByteArray(he);
                he.consumeContent();
                String ret_string = new String(entityBytes, "UTF-8");
                ret = decodeTidResponse(new JSONObject(ret_string));
            }
        } catch (Exception e1) {
            Log.e(TAG, "postBackCallHttpRequest " + e1.getLocalizedMessage());
            resultCode = 106;
        } finally {
            // Each call owns its client, so shutting down the connection manager here releases the
            // connection on success, error and exception alike.
            hc.getConnectionManager().shutdown();
        }
        return ret;
    }

    boolean getCallbackStatus() {
        boolean ret = false;

        HttpClient hc = new DefaultHttpClient();
        try {
            StringBuilder strUrl = new StringBuilder();
            strUrl.append(ServerUrls.at(ServerUrls.vosApiUrl));
            strUrl.append("?cid=");
            strUrl.append(SystemUtils.getChannelIdInt());
            HttpPost httpRequest = new HttpPost(strUrl.toString());
            HttpResponse response = hc.execute(httpRequest);
            StatusLine sl = response.getStatusLine();
            int sc = sl.getStatusCode();
            HttpEntity he = response.getEntity();
            if (sc != HttpStatus.SC_OK) {
                // Turns caching off when the fetch fails, so shouldUpdate permits a retry after 60
                // seconds instead of a day.
                VoipConfig.getInstance().setCacheEnabled(false);
            } else {
                byte[] entityBytes = EntityUtils.toByteArray(he);
                he.consumeContent();
                String ret_string = new String(entityBytes, "UTF-8");
                ret = decodeCallbackResponse(new JSONObject(ret_string));
            }
        } catch (Exception e1) {
            VoipConfig.getInstance().setCacheEnabled(false);
            Log.e(TAG, "postGetCallBackHttpRequest " + e1.getLocalizedMessage());
        } finally {
            hc.getConnectionManager().shutdown();
        }
        return ret;
    }

    boolean decodeCallbackResponse(JSONObject obj) {

        boolean ret = false;
        try {
            // Expects a body such as {"sta":1,"translink":0,"callback_phone":["n1","n2"]}. A
            // missing key or an array with fewer than two entries throws before VoipConfig is
            // touched, so a partial response changes nothing.
            connected = obj.getInt("sta") == 1;
            translink = obj.getInt("translink") == 1;
            JSONArray arr = obj.getJSONArray("callback_phone");
            callbackPhone = (String) arr.get(0);
            callbackPhone2 = (String) arr.get(1);

            VoipConfig.getInstance().setCallbackNumbers(callbackPhone, callbackPhone2);
            VoipConfig.getInstance().setVoipFlags(connected, translink);
            // Caching is turned on after a good response, so the next refresh waits a day.
            VoipConfig.getInstance().setCacheEnabled(true);

            success = true;
            ret = true;
        } catch (JSONException ex) {
            Log.e(TAG, "decodeHttpRsponse " + ex);
        }
        return ret;
    }

    boolean decodeTidResponse(JSONObject obj) {

        // Starts as true; only a missing or malformed "tid" or "result" makes it false, and
        // success is set only after both parse.
        boolean ret = true;
        try {
            tid = obj.getLong("tid");
            resultCode = obj.getInt("result");

            success = true;
        } catch (JSONException ex) {
            Log.e(TAG, "decodeHttpRsponse ");
            ret = false;
        }
        return ret;
    }
}
