/*
 * Sends a JSON request carrying account and device ids to the session-check URL and copies the
 * reply's fields into public members. requestPfxCer builds the header, postPfxRequest does the
 * POST and sets status, and decodeHttpResponse parses the body. One instance holds the last reply,
 * so callers read result, token and the other fields after requestPfxCer returns.
 */
package com.quararex.tt.safepay;

import android.util.Log;

import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHttpClient {
    static String TAG  = "PayHttp";
    
    public int  result;
    public long accountId;
    public String pfx;
    public int rcode;
    public String token;
    public String pcode;
    public String mobile;
    
    /**
     * Outcome of the last request: 1 means the reply was parsed, 2 a non-200 HTTP code, 3 an
     * exception during the exchange, and 4 a reply JSON that lacked an expected field.
     */
    public int  status;
    
    void encodeJsonHeader(JSONObject requestJson,String accountId,String deviceId)
    {
        try{
            // The account id goes out as sid and the device id as did; isbf is always 1.
            requestJson.put("sid",accountId);
            requestJson.put("did",deviceId);
            requestJson.put("isbf",1);            
        }catch(JSONException e)
        {
            Log.e(TAG,"encodeJsonHeader ");
        }
    }
    
    
    public boolean requestPfxCer(String accountId,String deviceId){
        JSONObject requestJson = new JSONObject();
        encodeJsonHeader(requestJson, accountId,deviceId);
        AppLogger.error("Auth", "getPfxCer ");
        return  postPfxRequest(requestJson);
    }
    
    boolean postPfxRequest(JSONObject requestJson)
    {
        DefaultHttpClient httpClient = null;
        boolean bRet = false; 
        try{ 
            
            BasicHttpParams httpParams = new BasicHttpParams();
            // 20 s limits apply both to connecting and to waiting on the socket.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            httpClient = new DefaultHttpClient(httpParams);
            String urlString;
            // The channel id is appended as the cid query parameter.
            urlString = ServerUrls.at(ServerUrls.sessionCheckUrl) + "?cid=" + SystemUtils.getChannelIdInt();
            HttpPost post = new HttpPost(urlString);
            String js = requestJson.toString();
            StringEntity se = new StringEntity(js);
            post.setEntity(se);
            HttpResponse res = httpClient.execute(post);
            int httpCode = res.getStatusLine().getStatusCode();
            HttpEntity entity = res.getEntity();
            AppLogger.error("Auth", "postGetPfxHttpRequest 1" );
            if(httpCode != HttpStatus.SC_OK)
            {
                 status = 2;
            } else {
                AppLogger.error("Auth", "postGetPfxHttpRequest 2" );
                status = 1;
                byte[] bytes = EntityUtils.toByteArray(entity);  
                entity.consumeContent();
                String jsRes = new String(bytes, "UTF-8");
                // A body that is not valid JSON makes the JSONObject constructor throw, which
                // lands in the catch below with status 3. A parsed body that is missing a field
                // gives status 4 instead.
                bRet = decodeHttpResponse(new JSONObject(jsRes));
            }
            
        }
        catch (Exception e) {
            Log.e(TAG, "postGetPfxHttpRequest " + e.getLocalizedMessage());
            AppLogger.error("Auth", "postGetPfxHttpRequest 3" );
            status = 3;
        }
        finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases the connection on every path,
                // including after exceptions.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return bRet;
    }
    
    boolean decodeHttpResponse(JSONObject responseJson)
    {
        boolean isOK = true;
        try {
            this.result= responseJson.getInt("result");
            // Account id, pfx and mobile are read only when result is 0, while pcode, token and
            // rcode are required in every reply.
            if(this.result == 0)
            {
                this.accountId = responseJson.getLong("sndaId");
                this.pfx   = responseJson.getString("pfx");
                this.mobile = responseJson.getString("mobile");
            }
            this.pcode = responseJson.getString("pcode");
            this.token = responseJson.getString("token");
            this.rcode = responseJson.getInt("rcode");
            status = 1;
        } catch (JSONException e) {
            // Fields assigned before the missing key keep their new values, so after a false
            // return the members can mix old and new data.
            status = 4;
            Log.e(TAG,"decodeHttpRsponse ");
            isOK = false;
        }

        return isOK;
        
    }
    
}
