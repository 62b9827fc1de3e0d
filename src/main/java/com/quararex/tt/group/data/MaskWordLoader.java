/*
 * Downloads a sensitive-word list from the server when more than 24 hours have passed since the
 * recorded update time. checkMaskWord drives the steps in order: it checks the timestamp, fetches
 * filter info as JSON using the group total as a version code, and reads the download address from
 * it. It then streams the word file line by line into word.txt under MaskWordConfig.maskWordDir
 * and hands MaskWordConfig.maskWordFile to NetWork.ETMsgInitKeyWords. Download failures set the
 * group status to 1, and the update time held in ConfigStore decides when the next attempt
 * happens.
 */
package com.quararex.tt.group.data;

import android.text.TextUtils;

import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取敏感词
 */
public class MaskWordLoader {

    private static final String wordFilePath = MaskWordConfig.maskWordDir + "/word.txt";

    /**
     * Joins every line of the response into one string with the line breaks dropped. It returns
     * null only when no stream could be opened. A read error is printed, and the text read up to
     * that point is still returned.
     */
    private static String fetchFilterJson(String versionCode) {
        String jsonStr = null;
        // The version code is appended directly to the base path returned by ServerUrls.at, so a
        // total of 5 requests that path followed by "5".
        InputStream is = openUrlStream(ServerUrls.at("http://data.example:8082/api/clientapi/getfilterinfo/") + versionCode);
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(is));
                String str = "";
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            jsonStr = sb.toString();
        } else {
            AppLogger.error("GroupLoadMaskWord", "content is null in getVersion");
        }
        return jsonStr;
    }

    public static void checkMaskWord() {
        // Returns before any network access while the last successful update is less than a day
        // old.
        if (isUpdateDue() == false) {
            return;
        }

        // The current group total, turned into decimal text, serves as the version sent to the
        // server.
        String versionCode = String.valueOf(GroupDataProvider.getGroupTotal());
        String jsonStr = fetchFilterJson(versionCode);
        if (jsonStr == null) {
            AppLogger.error("GroupLoadMaskWord", "json is null in checkMaskWord");
            return;
        }
        String downLoadUri = getDownLoadUriByJson(jsonStr);

        // The address is empty when the server reported result 0 or the JSON could not be parsed,
        // and in that case nothing is downloaded and the timestamp is left as it was.
        if (!TextUtils.isEmpty(downLoadUri)) {
            saveWordsToFile(downLoadUri);
        } else {
            AppLogger.debug("GroupLoadMaskWord", "downLoadUri is null");
        }
    }

    /**
     * 从Json中获取downloadUri
     */
    private static String getDownLoadUriByJson(String string) {
        String downLoadUri = null;
        if (TextUtils.isEmpty(string)) {
            AppLogger.error("GroupLoadMaskWord", "json is null in getDownLoadUriByJson");
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(string);
            int result = jsonObject.getInt("result");
            // A non-zero result means a newer list exists. For example
            // {"result":1,"ver":7,"fileurl":"..."} stores 7 through setGroupStatus and returns the
            // fileurl value. A missing ver or fileurl throws before setGroupStatus runs, so the
            // status is left unchanged and null is returned.
            if (result != 0) {
                String updateVersion = jsonObject.getInt("ver") + "";
                downLoadUri = jsonObject.getString("fileurl");
                GroupDataProvider.setGroupStatus(Integer.parseInt(updateVersion));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return downLoadUri;
    }


    private static boolean isUpdateDue() {
        long lastUpdateTime = ConfigStore.getMaskWordUpdateTime();
        // 1000 * 3600 * 24 is 86,400,000 ms, which fits in an int. The elapsed time must be
        // strictly greater than one day.
        return (System.currentTimeMillis() - lastUpdateTime > 1000 * 3600 * 24);
    }

    /**
     * Creates the directory and an empty word.txt if they are absent. The path is returned whether
     * or not creation succeeded, so an I/O problem surfaces later when the file is opened for
     * writing.
     */
    private static String prepareWordFile() {
        File wordDir = new File(MaskWordConfig.maskWordDir);
        File wordFile = new File(wordDir, "word.txt");
        try {
            if (!wordDir.exists()) {
                wordDir.mkdirs();
            }
            if (!wordFile.exists()) {
                wordFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return wordFile.getPath();
    }

    private static void saveWordsToFile(String downLoadUri) {
        InputStream is = openUrlStream(downLoadUri);
        if (is != null) {
            BufferedReader in = null;
            BufferedWriter out = null;
            boolean failed = false;
            String fileName = prepareWordFile();
            if (TextUtils.isEmpty(fileName)) {
                AppLogger.error("GroupLoadMaskWord", "fileName is null in writeToFile");
                return;
            }
            try {
                // FileWriter truncates any existing word.txt. Each downloaded line is rewritten
                // with a CRLF ending, whatever line ending the server used.
                out = new BufferedWriter(new FileWriter(fileName));
                in = new BufferedReader(new InputStreamReader(is));
                String line = "";
                while ((line = in.readLine()) != null) {
                    out.write(line);
                    out.write("\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After a read error the update time is not recorded, so the next checkMaskWord call
            // still finds an update due and retries.
            if (failed) {
                AppLogger.error("GroupLoadMaskWord", "read failed in writeToFile");
                GroupDataProvider.setGroupStatus(1);
                return;
            }
            // The keyword loader and the timestamp run only after every line has been written and
            // the streams have been closed.
            NetWork.ETMsgInitKeyWords(MaskWordConfig.maskWordFile);
            ConfigStore.setMaskWordUpdateTime(System.currentTimeMillis());
        } else {
            
            // When the file cannot be fetched, the timestamp is still recorded, so no new attempt
            // is made for another 24 hours.
            AppLogger.error("GroupLoadMaskWord", "content is null in writeToFile");
            GroupDataProvider.setGroupStatus(1);
            ConfigStore.setMaskWordUpdateTime(System.currentTimeMillis());
            return;  
            
        }
    }

    /**
     * Sends a GET with 30-second connect and read timeouts and returns the body stream only for
     * HTTP 200 with an entity. Every other outcome logs a status and returns null. The failure
     * codes are -3 for a malformed URI, 900 for a protocol error, 901 for a connect timeout, 902
     * for another interrupted read, and 903 for any other I/O error.
     */
    private static InputStream openUrlStream(String uri) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get;
        int statusCode = 0;
        try {
            get = new HttpGet(uri);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
            httpClient.getParams().setIntParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);

            HttpResponse response = httpClient.execute(get);
            statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    return entity.getContent();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            statusCode = -3;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            statusCode = 900;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            statusCode = 901;
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            statusCode = 902;
        } catch (IOException e) {
            e.printStackTrace();
            statusCode = 903;
        }
        AppLogger.debug("GroupLoadMaskWord", "StatusCode" + statusCode);
        // The connection manager is shut down only on the failure path. On success the client
        // stays open so the returned stream can still be read by the caller.
        httpClient.getConnectionManager().shutdown();
        return null;
    }
}
