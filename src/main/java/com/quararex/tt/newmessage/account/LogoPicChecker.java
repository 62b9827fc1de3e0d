/*
 * Background refresh of the logo picture list. It sends the cached list's version to the server
 * and records success or failure with RequestThrottle under the key that LogoPicModule.checkPic
 * consults. When the server reports a different version, it replaces the cached JSON and deletes
 * pictures no longer listed. It finishes by downloading the current list's unexpired pictures.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.util.HttpRequestUtil;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.RequestThrottle;

final class LogoPicChecker extends Thread {
    LogoPicChecker(String threadName) {
        super(threadName);
    }
    
    @Override
    public void run() {
        final String strURL = "http://ad.app.example/loading/getlist";
        LogoPicList cachedList = LogoPicModule.getCachedPicList();
        // With nothing cached the version is 0, so any nonzero server version counts as a change.
        long version = cachedList == null ? 0 : cachedList.version;
        ParamList params = new ParamList();
        params.add("v", String.valueOf(version));
        String strResponse = HttpRequestUtil.sendHttpGet(strURL, params);
        if(strResponse == null || strResponse.length() == 0) {
            RequestThrottle.updateTimestamp("TTLogoPicModule.checkPic", false);
        } else {
            LogoPicList remoteList = LogoPicModule.parseLogoPicList(strResponse);
            if(remoteList == null)
                RequestThrottle.updateTimestamp("TTLogoPicModule.checkPic", false);
            else {
                RequestThrottle.updateTimestamp("TTLogoPicModule.checkPic", true);
                if(remoteList.version != version) {//列表有变
                    TipsCache.put("logo_pic_list", strResponse);
                    LogoPicModule.cleanOldPics(cachedList, remoteList);
                    cachedList = remoteList;
                }
            }
        }
        
        LogoPicModule.removeExpiredPics(cachedList);
    }
}
