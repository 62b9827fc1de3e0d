/*
 * Posts to a server URL and maps the JSON reply's "result" field to a small status code, and it
 * also builds the URL used to report a registration failure. A caller passes a URL, such as one
 * from buildCallbackUrl, to sendRequest. The class keeps no state, and each request creates and
 * shuts down its own HTTP client.
 */
package com.quararex.tt.download2;

import android.content.Context;
import android.net.Uri;

import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCallClient {

    private static String logTag = "RegisterCallHttp";

    /**
     * Returns the default locale's language code, or "" if reading it throws. The value is logged
     * on every call.
     */
    private String getLanguage() {
        String lan = "";
        try {
            lan = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug(logTag, "getLanguage:" + lan);
        return lan;
    }

    /**
     * Starts from 2 and keeps it for any non-200 status, network error or unparsable body. Only a
     * 200 reply is decoded as UTF-8 JSON and handed to parseResult. The POST carries no body, so
     * all parameters travel in the URL's query string.
     */
    public int sendRequest(String url) {
        int result = 2;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                HttpEntity entity = response.getEntity();
                byte[] datas = EntityUtils.toByteArray(entity);
                // The bytes have already been read into memory. This only releases the entity's
                // content stream.
                entity.consumeContent();
                String data = new String(datas, "UTF-8");
                JSONObject json_packet = new JSONObject(data);
                result = parseResult(json_packet);
            }
        } catch (Exception e) {
            AppLogger.error(logTag, "sendRequestUrl " + e.getLocalizedMessage());
        } finally {
            // Runs on every path, including exceptions, so the connections of this per-call client
            // are released.
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    // 服务器返回 1003 -> 3，0 -> 1，其余 -> 2
    int parseResult(JSONObject json_packet) {
        // A reply with no "result" field, or a non-integer one, throws JSONException, which is
        // caught and leaves the result at 2. For example, {"result":5} also gives 2.
        int result = 2;
        try {
            int code = json_packet.getInt("result");
            if (code == 1003) {
                result = 3;
            } else if (code == 0) {
                result = 1;
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "decodeHttpRsponse " + e);
        }
        return result;
    }

    /**
     * Returns null when failReason is null or only whitespace. Otherwise the reason is
     * URI-encoded, untrimmed, into the uuid parameter, alongside fixed systype=1 and isbf=1
     * values, the locale language and the channel id. The host can be redirected through
     * ServerUrls.at.
     */
    public String buildCallbackUrl(Context ctx, String failReason) {
        String url = null;
        if (failReason != null && !"".equals(failReason.trim())) {
            url = ServerUrls.at(ServerUrls.regFailCheckUrl) + "?systype=1&uuid=" + Uri.encode(failReason) + "&language="
                    + getLanguage() + "&isbf=" + 1 + "&cid=" + SystemUtils.getChannelIdInt();
        }
        return url;
    }

}
