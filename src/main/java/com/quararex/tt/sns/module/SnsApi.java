/*
 * Sends requests to a remote API. Each public request method packs its arguments into a positional
 * JSON array and sends it as the value of one parameter whose key names the remote action. It
 * returns the raw reply text from httpGet or httpPost. Both transports add the identity fields u,
 * t and v to the parameter list and return whatever text was read before any failure, often the
 * empty string. The single lazily created instance also holds the new-feed and notification
 * counts, which NewFeedChecker and NotifyChecker threads fill in and the getters read back.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.sns.dataprovider.CreateProvider;
import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.UrlParamUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsApi {
    private boolean  initialized = false;
    /**
     * Package-private so NewFeedChecker can write it. While it is nonzero, startNewFeedCheck
     * launches no further checks.
     */
    int newFeedCount = 0;
    /**
     * Written by NotifyChecker and setNotifyCount and read by getNotifyCount; unlike the feed
     * count, it never gates new checks.
     */
    int notifyCount = 0;
    private static SnsApi instance = null;
    private SnsApi() {
 
    }    
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SnsApi getInstance() {
        if (instance==null) {
            instance = new SnsApi();
        }
        return instance;
    }    
 
    //http get
    private String httpGet(String url, ParamList params) {
        // Builds the address by appending the encoded query string to ServerUrls.at(url) and reads
        // the reply with 30-second connect and read timeouts. Reply lines are joined with no
        // separator, so a body of "a" then "b" comes back as "ab".
        BufferedReader in = null;
        String res = "";
        String query_string = "";
        try {
            if (params==null) {
                AppLogger.error("SnsHttpModule", "sendHttpPost params == null");
            } else {
                // The identity fields go into the caller's own ParamList, so that object holds u,
                // t and v after the call. With null params they are skipped, and the null list is
                // still passed to buildQueryString.
                params.put("u", String.valueOf(MessageInterface.getSelfImid()));
                params.put("t", String.valueOf(MessageInterface.getThirdToken(1)));
                params.put("v", String.valueOf(20140808));

            }
            query_string = UrlParamUtil.buildQueryString(params);
            String urls = ServerUrls.at(url) + "?" + query_string;
            AppLogger.debug("SnsHttpModule", "sendHttpGet url = " + urls);

            // open connection
            URL realUrl = new URL(urls);
            URLConnection conn = realUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // settings
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // connect
            conn.connect();
            // read result
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                res += line;
            }
            AppLogger.info("SnsHttpModule", "sendHttpGet finish url = " + urls );
        } catch (Exception e) {
            // Any failure, including a malformed URL, a timeout or an HTTP error status raised
            // from getInputStream, is only logged. The method then returns the text collected so
            // far, usually the empty string.
            AppLogger.error("SnsHttpModule", "sendGet Exception " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }
    
    /**
     * Sends the encoded parameters as the body of a POST with 60-second connect and read timeouts,
     * then reads and joins the reply lines as httpGet does. Failures are likewise logged, and
     * whatever was read is returned.
     */
    private String httpPost(String url, ParamList params) {
        BufferedReader in = null;
        String res = "";
        String param = "";
        HttpURLConnection conn = null;
        OutputStreamWriter out = null;
        try {
            if (params==null) {
                AppLogger.error("SnsHttpModule", "sendHttpPost params == null");
            } else {
                params.put("u", String.valueOf(MessageInterface.getSelfImid()));
                params.put("t", String.valueOf(MessageInterface.getThirdToken(1)));
                params.put("v", String.valueOf(20140808));

            }
            param = UrlParamUtil.buildQueryString(params);
            AppLogger.debug("SnsHttpModule", "sendHttpPost url = " + url + " param = " + param);
            // open connection
            URL realUrl = new URL(ServerUrls.at(url));
            conn = (HttpURLConnection) realUrl.openConnection();
            // post mode
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);  
            conn.setRequestMethod("POST");
            // timeout
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            // settings
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");

            // connect
            conn.connect();
            // write params
            out = new OutputStreamWriter(conn.getOutputStream());
            // The body is the same query string that httpGet would append after the '?'.
            out.write(param);
            out.flush();
            out.close();
            // read result
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                res += line;
            }
            AppLogger.info("SnsHttpModule", "sendHttpPost finish url = " + url + " param = " + param);
        } catch (Exception e) {
            AppLogger.error("SnsHttpModule", "sendHttpPost Exception " + e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing the writer still lets the reader
            // close and the connection disconnect.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }


    /**
     * Requests iCount posts of user uid starting at iStartIndex; for example, uid 42, start 1 and
     * count 20 send Weibo-get=[42,1,20].
     */
    public  SnsListPage getWeiboList(long uid, int iStartIndex, int iCount) {
        AppLogger.debug("SnsHttpModule", "weiboGet uId = " + uid +
                " nStartIndex = " + iStartIndex + " nCount = " + iCount);
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(iStartIndex);
        list.add(iCount);
        ParamList params = new ParamList();
        params.put("Weibo-get", list.toJsonString());
        String json =  httpGet("http://feed.example/api", params);
        SnsMediaRef res = SnsJsonParser.parseResult(json);
        // Only a successful reply for the first page (iStartIndex 1) refreshes the user's info,
        // and for the signed-in user it also clears CreateProvider's success records; later pages
        // skip both.
        if (res!=null && res.code == 0 && iStartIndex==1 ) {
            //up date the user info
            SnsTaskSender.sendUserRequest(uid);
            if (uid == MessageInterface.getSelfImid()) {
              CreateProvider.deleteSuccessInfos();
            }
        }

        // The page is parsed from the same reply whether or not the code check above passed, and a
        // non-null page has its items sent as the user's list update.
        SnsListPage page = SnsJsonParser.parseWeiboList(json);

        if (page != null) {
            SnsTaskSender.sendUserListUpdate(uid, page.items);
        }
        AppLogger.debug("SnsHttpModule", "weiboGet finish");
        return page;
    }

    /**
     * Sends [iStartIndex,iCount] by POST and returns the reply unparsed, as every request method
     * below getWeiboList does.
     */
    public  String getNotifyList(int iStartIndex, int iCount) {
        JsonParamList list = new JsonParamList();
        list.add(iStartIndex);
        list.add(iCount);
        ParamList params = new ParamList();
        params.put("Notify-getList", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }
    
    public  String getWeiboById(long uid, String weiboId) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        ParamList params = new ParamList();
        params.put("Weibo-getWeiboById", list.toJsonString());
        return httpGet("http://feed.example/api", params);   
     }

    /**
     * Builds up to two arguments: "uid|weiboId" when both are set, then iType when it is nonzero.
     * For uid 7, weiboId "w9" and type 2 the array is ["7|w9",2]; for uid 0 and type 2 it is a
     * null entry followed by 2; for uid 0 and type 0 it is [].
     */
    public  String getFeed(long uid, String weiboId, int iType) {
        JsonParamList list = new JsonParamList();
        if (uid!=0 && weiboId!=null) {
            list.add(uid+"|"+weiboId);
        } else if (iType!=0){
            // placeholder so the type stays in second position
            list.add(null);
        }
        if (iType != 0) {
            list.add(iType);
        }
        ParamList params = new ParamList();
        params.put("Feed-get", list.toJsonString());
        return httpGet("http://feed.example/api", params);
    }

    public  String getComments(long uid, String weiboId, int iStartIndex, int iCount) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        list.add(iStartIndex);
        list.add(iCount);
        ParamList params = new ParamList();
        params.put("Comment-get", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    public  String addComment(long uid, String weiboId, String content) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        list.add(content);
        ParamList params = new ParamList();
        params.put("Comment-add", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    public  String replyComment(long uid, String weiboId, String commentId, String content) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        list.add(commentId);
        list.add(content);
        ParamList params = new ParamList();
        params.put("Comment-reply", list.toJsonString());
        return httpPost("http://feed.example/api", params);

    }

    /**
     * Here weiboId comes before uid, unlike most methods in this class; for example ["w9",7,1,20].
     */
    public  String getFavorites(String weiboId, long uid, int iStartIndex, int iCount) {
        JsonParamList list = new JsonParamList();
        list.add(weiboId);
        list.add(uid);
        list.add(iStartIndex);
        list.add(iCount);
        ParamList params = new ParamList();
        params.put("Favor-get", list.toJsonString());
        return httpGet("http://feed.example/api", params);
    }

    /**
     * The argument order is weiboId, uid, commentId, matching getFavorites rather than addComment.
     */
    public  String deleteComment(String weiboId, long uid, String commentId) {
        JsonParamList list = new JsonParamList();
        list.add(weiboId);
        list.add(uid);
        list.add(commentId);
        ParamList params = new ParamList();
        params.put("Comment-del", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    /**
     * Sends [title, content, iWeiboType]. Only when rows is non-empty does it add a fourth element
     * holding one [size, url] pair per row, where size is the text of a JSON object with nWidth
     * and nHeight. One 100x50 image therefore gives a pair whose first element is a quoted string,
     * not a nested object.
     */
    public  String createWeibo(
            String title, String content, int iWeiboType, ArrayList rows) {
        JsonParamList list = new JsonParamList();
        list.add(title);
        list.add(content);
        list.add(iWeiboType);
        if (rows != null && rows.size() > 0) {

            JsonParamList imagesArray = new JsonParamList();

            // Every element of rows must be a SnsPostRow with a non-null image; otherwise the cast
            // or the field access throws out of the method before any request is sent.
            for (SnsPostRow img : (ArrayList<SnsPostRow>) rows) {
                JsonParamList pic = new JsonParamList();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("nWidth", img.image.width);
                    jo.put("nHeight", img.image.height);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                pic.add(jo.toString());
                pic.add(img.image.url);
                imagesArray.add(pic.toJsonArray());
            }

            list.add(imagesArray.toJsonArray());
        }
        ParamList params = new ParamList();
        params.put("Weibo-createplus", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    /**
     * A single id is sent bare, and several are wrapped in an inner array: [5] versus [[5,6,7]]. A
     * null or empty list sends nothing and returns the empty string.
     */
    public  String deleteNotify(ArrayList arraylist) {
        String s = "";
        JsonParamList array = new JsonParamList();
        if (arraylist != null && arraylist.size() != 0) {
            if (arraylist.size() == 1)
                array.add(arraylist.get(0));
            else {
                JsonParamList notifyArray = new JsonParamList();
                Integer integer;
                // Each element is cast to Integer, so an element of any other type throws
                // ClassCastException before the request.
                for(Iterator iter = arraylist.iterator(); iter.hasNext(); notifyArray.add(integer))
                    integer = (Integer)iter.next();
                array.add(notifyArray.toJsonArray());
            }
            ParamList params = new ParamList();
            params.put("Notify-del", array.toJsonString());
            s = httpPost("http://feed.example/api", params);
        }

        return s;
    }

    /**
     * The ids always go in an inner array, even when there is only one; ids 3 and 4 give [[3,4]].
     * A null or empty list sends nothing and returns null, not the empty string that deleteNotify
     * returns.
     */
    public  String addBlacklist(List list) {
        String s = null;
        if (list != null && list.size() != 0) {
            JsonParamList array = new JsonParamList();
            JsonParamList blackArray = new JsonParamList();
            Long long1;
            // Each element must be a Long; an Integer in the list throws ClassCastException.
            for(Iterator iter = list.iterator(); iter.hasNext(); blackArray.add(long1))
                long1 = (Long)iter.next();

            array.add(blackArray.toJsonArray());
            ParamList params = new ParamList();
            params.put("Config-addBlack", array.toJsonString());
            s = httpPost("http://feed.example/api", params);

        }
        return s;
    }

    public  String setStrShow(boolean flag) {
        JsonParamList list = new JsonParamList();
        // The flag is sent as a number, so true becomes [1] and false becomes [0].
        list.add(flag ? 1 : 0);
        ParamList params = new ParamList();
        params.put("Config-setStrShow", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    /**
     * Setting 0 re-enables startNewFeedCheck, which does nothing while this count is nonzero.
     */
    public  void setNewFeedCount(int iCount) {
        newFeedCount = iCount;
    }

    /**
     * An action that takes no arguments still sends an empty array, [].
     */
    public  String getRemindCount() {
        JsonParamList list = new JsonParamList();
        ParamList params = new ParamList();
        params.put("Notify-getRemindCount", list.toJsonString());
        return httpGet("http://feed.example/api", params);
    }

    public  String deleteWeibo(long uid, String weiboId) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        ParamList params = new ParamList();
        params.put("Weibo-delete", list.toJsonString());
        return httpPost("http://feed.example/api", params);


    }

    /**
     * Uses the same packing, Long casting and null-or-empty handling as addBlacklist, under a
     * different action key.
     */
    public  String deleteBlacklist(List list) {
        String s = null;
        if (list != null && list.size() != 0) {
            JsonParamList array = new JsonParamList();
            JsonParamList blackArray = new JsonParamList();
            Long long1;
            for(Iterator iter = list.iterator(); iter.hasNext(); blackArray.add(long1))
                long1 = (Long)iter.next();

            array.add(blackArray.toJsonArray());
            ParamList params = new ParamList();
            params.put("Config-delBlack", array.toJsonString());
            s = httpPost("http://feed.example/api", params);
        }
        return s;
    }

    public  void setNotifyCount(int iCount) {
        notifyCount = iCount;
    }

    public  String getLastUserId() {
        JsonParamList array = new JsonParamList();
        ParamList params = new ParamList();
        params.put("Notify-getLastUserid", array.toJsonString());
        return httpGet("http://feed.example/api", params);
    }

    /**
     * Unlike getFeed, it sends no type argument: the array is ["uid|weiboId"] when both are set
     * and [] otherwise.
     */
    public  String getNewFeed(long uid, String weiboId) {
        JsonParamList list = new JsonParamList();
        if ((uid != 0L) && (weiboId != null)) {
            list.add(uid + "|" + weiboId);
        }
        ParamList params = new ParamList();
        params.put("Feed-getNewFeed", list.toJsonString());
        return httpGet("http://feed.example/api", params);
    }

    /**
     * Uses the same shape as addBlacklist: [[id,...]] for a non-empty list of Longs, and null with
     * no request otherwise.
     */
    public  String addNoDisturb(List list) {
        String s = null;
        if (list != null && list.size() != 0) {
            JsonParamList array = new JsonParamList();
            JsonParamList blackArray = new JsonParamList();
            Long long1;
            for(Iterator iter = list.iterator(); iter.hasNext(); blackArray.add(long1))
                long1 = (Long)iter.next();

            array.add(blackArray.toJsonArray());
            ParamList params = new ParamList();
            params.put("Config-addNodis", array.toJsonString());
            s = httpPost("http://feed.example/api", params);
        }
        return s;
    }

    public  String getStrShow() {
        JsonParamList array = new JsonParamList();
        ParamList params = new ParamList();
        params.put("Config-getStrShow", array.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    public  String addFavor(long uid, String weiboId) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        ParamList params = new ParamList();
        params.put("Favor-add", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    /**
     * Uses the same packing and null-or-empty handling as addNoDisturb, under the delete action
     * key.
     */
    public  String deleteNoDisturb(List list) {
        String s = null;
        if (list != null && list.size() != 0) {
            JsonParamList array = new JsonParamList();
            JsonParamList blackArray = new JsonParamList();
            Long long1;
            for(Iterator iter = list.iterator(); iter.hasNext(); blackArray.add(long1))
                long1 = (Long)iter.next();

            array.add(blackArray.toJsonArray());
            ParamList params = new ParamList();
            params.put("Config-delNodis", array.toJsonString());
            s = httpPost("http://feed.example/api", params);

        }
        return s;
    }

    public  String getBlackList() {
        JsonParamList array = new JsonParamList();
        ParamList params = new ParamList();
        params.put("Config-getBlackList", array.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    public  String deleteFavor(long uid, String weiboId) {
        JsonParamList list = new JsonParamList();
        list.add(uid);
        list.add(weiboId);
        ParamList params = new ParamList();
        params.put("Favor-del", list.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    public  String getNoDisturbList() {
        JsonParamList array = new JsonParamList();
        ParamList params = new ParamList();
        params.put("Config-getNodisList", array.toJsonString());
        return httpPost("http://feed.example/api", params);
    }

    /**
     * Stores imid and feedId in FriendSettings, where NewFeedChecker reads them as the reference
     * point for its next status query.
     */
    public  void clearLocalCache(long imid, String feedId) {
        FriendSettings.getInstance().setFeedFirstImid(imid);
        FriendSettings.getInstance().setFeedFirstFeedid(feedId);
    }

    /**
     * Starts a new named thread on each call, but only while newFeedCount is 0. Once a check
     * stores a nonzero count, later calls do nothing until setNewFeedCount(0) is called.
     */
    public  void startNewFeedCheck() {
        if (newFeedCount == 0) {
            Thread chkNewFeed = new Thread(new NewFeedChecker(this), SnsApi.class.getCanonicalName()+"#chkNewFeed");
            chkNewFeed.start();
        }
    }

    /**
     * Starts a NotifyChecker thread on every call, whatever the current notifyCount is.
     */
    public  void startNotifyCheck() {
        Thread chkNewNotify = new Thread(new NotifyChecker(this), SnsApi.class.getCanonicalName()+"#chkNewNotify");
        chkNewNotify.start();
    }

    /**
     * Returns the value last stored by a checker thread or by setNewFeedCount; it does not query
     * the server.
     */
    public  int getNewFeedCount() {
        return newFeedCount;
    }

 
    public  int getNotifyCount() {
        return notifyCount;
    }

    
    
}
