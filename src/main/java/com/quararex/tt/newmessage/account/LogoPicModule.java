/*
 * Manages a server-supplied list of logo pictures whose raw JSON lives in TipsCache under one key
 * and is reparsed on each read. checkPic starts a background LogoPicChecker, which fetches and
 * parses a newer list, deletes files for dropped entries and downloads pending ones through
 * CommonPicModule. Readers filter the cached list by the current time and choose randomly among
 * pictures already on disk, queuing downloads for the rest.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.RequestThrottle;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoPicModule {
    /**
     * 随机获取logo图片路径
     */
    @SuppressWarnings("unchecked")
    public static String getRandomPicUrl() {
        // getValidPicUrls builds an ArrayList and never returns null, so the cast holds. Pictures
        // not yet on disk are queued for download and left out of this pick, so calls made before
        // any download finishes return null.
        ArrayList<String> picUrls = (ArrayList<String>)getValidPicUrls();
        ArrayList<String> downloadedPicUrls = new ArrayList<String>();
        if(picUrls != null) {
            for(String picUrl : picUrls) {
                if(picUrl == null)
                    continue;
                
                if(CommonPicModule.getInstance().isPicDownloaded(picUrl))
                    downloadedPicUrls.add(picUrl);
                else
                    CommonPicModule.getInstance().downloadPic(picUrl);
            }
        }
        
        String picPath = null;
        final int nDownloadedPicURLCount = downloadedPicUrls.size();
        if(nDownloadedPicURLCount != 0) {
            // Uniform pick among downloaded URLs: with three valid URLs of which two are
            // downloaded, nextInt(2) yields index 0 or 1.
            String picURL = downloadedPicUrls.get(new Random().nextInt(nDownloadedPicURLCount));
            picPath = CommonPicModule.getInstance().getPicPath(picURL);
        }
        
        return picPath;
    }
    
    /**
     * 解析图片信息列表
     */
    static LogoPicList parseLogoPicList(String strResponse) {
        // Returns null for empty input or malformed JSON; the JSONObject constructor throws before
        // answer is assigned, so the catch leaves it null.
        if(strResponse == null || strResponse.length() == 0)
            return null;
        
        LogoPicList answer = null;
        try {
            JSONObject root = new JSONObject(strResponse);
            if(root != null) {
                answer = new LogoPicList();
                // optLong yields 0 when "ver" is absent.
                answer.version = root.optLong("ver");
                answer.items = new ArrayList<LogoPicItem>();
                JSONArray picInfoArray = root.optJSONArray("result");
                if(picInfoArray != null) {
                    for(int i = 0; i < picInfoArray.length(); i++) {
                        JSONObject picInfoObject = picInfoArray.optJSONObject(i);
                        if(picInfoObject != null) {
                            LogoPicItem item = new LogoPicItem();
                            item.picUrl = picInfoObject.optString("Fpic");
                            // An entry missing "Fetime" gets endTime 0, so it never falls inside
                            // the valid window and is never downloaded.
                            item.startTime = picInfoObject.optLong("Fstime");
                            item.endTime = picInfoObject.optLong("Fetime");
                            answer.items.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return answer;
    }
    
    /**
     * 从缓存中读取有效的图片列表
     * @return 有效的图片列表,不会为 null
     */
    public static List getValidPicUrls() {
        // The window is inclusive at both ends: with startTime 100 and endTime 200, now 200 is
        // kept and now 201 is dropped.
        List validURLs = new ArrayList();
        LogoPicList cachedPicList = getCachedPicList();
        if(cachedPicList != null && cachedPicList.items != null) {
            for(Object obj : cachedPicList.items) {
                LogoPicItem item = (LogoPicItem)obj;
                if(item != null && item.picUrl != null) {
                    long now = DataUtil.currentTimeSeconds();
                    if(now >= item.startTime && now <= item.endTime)
                        validURLs.add(item.picUrl);
                }
            }
        }
        
        return validURLs;
    }
    
    /**
     * 下载未过期且尚未下载的图片
     * @param list
     */
    static void removeExpiredPics(LogoPicList list) {
        // Each listed picture whose endTime is still ahead and that is not on disk yet gets
        // downloaded. startTime is not checked, so pictures scheduled for later are fetched in
        // advance, and the end test is strict, unlike the inclusive one in getValidPicUrls.
        if(list != null && list.items != null) {
            for(Object obj : list.items) {
                LogoPicItem item = (LogoPicItem)obj;
                if(item != null && item.picUrl != null) {
                    if(DataUtil.currentTimeSeconds() < item.endTime) {//未过期
                        if(!CommonPicModule.getInstance().isPicDownloaded(item.picUrl))//尚未下载的，则下载
                            CommonPicModule.getInstance().downloadPic(item.picUrl);
                    }
                }
            }
        }
    }
    
    /**
     * 清除不需要的图片
     * @param oldList 旧的图片列表，可能为 null
     * @param newList 新的图片列表，可能为 null
     */
    static void cleanOldPics(LogoPicList oldList, LogoPicList newList) {
        // Null lists are treated as empty. An old picture's file is deleted when no new item
        // carries exactly the same URL string. While scanning the new list, the method also
        // downloads unexpired new pictures not yet on disk, stopping at the first URL match.
        List oldItems = oldList != null ? oldList.items : null;
        List newItems = newList != null ? newList.items : null;
        if(oldItems == null)
            oldItems = new ArrayList();
        if(newItems == null)
            newItems = new ArrayList();
        
        for(Object obj : oldItems) {
            LogoPicItem iteOld = (LogoPicItem)obj;
            if(iteOld != null && iteOld.picUrl != null) {
                boolean bOld = true;
                for(Object obj2 : newItems) {
                    LogoPicItem iteNew = (LogoPicItem)obj2;
                    if(iteNew != null && iteNew.picUrl != null) {
                        if(DataUtil.currentTimeSeconds() < iteNew.endTime) {//未过期
                            if(!CommonPicModule.getInstance().isPicDownloaded(iteNew.picUrl))//尚未下载的，则下载
                                CommonPicModule.getInstance().downloadPic(iteNew.picUrl);
                        }
                        
                        if(iteOld.picUrl.equals(iteNew.picUrl)) {
                            bOld = false;
                            break;
                        }
                    }
                }
                
                if(bOld)
                    SystemUtils.deleteFile(CommonPicModule.getInstance().getPicPath(iteOld.picUrl));
            }
        }
    }
    
    /**
     * 检测LOGO图片列表是否有更新
     */
    public static void checkPic() {
        // Third-party packages and a missing network skip the check entirely. Otherwise
        // RequestThrottle decides from the timestamp that LogoPicChecker records under this same
        // key.
        if(TPPackageUtil.isTpPackage())//第三方包不检测更新
            return;
        
        if(!NetWorkUtil.isNetWorkAvailable())
            return;
        
        if(RequestThrottle.shouldRefresh("TTLogoPicModule.checkPic")) {
            new LogoPicChecker(LogoPicModule.class.getCanonicalName() + "#checkPic").start();
        }
    }
    
    /**
     * Null when nothing is cached or the cached text fails to parse.
     */
    static LogoPicList getCachedPicList() {
        String strPicList = TipsCache.get("logo_pic_list");
        return parseLogoPicList(strPicList);
    }
}
