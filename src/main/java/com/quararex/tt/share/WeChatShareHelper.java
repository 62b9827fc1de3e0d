/*
 * Wraps the WeChat SDK to share a post as a web page. getInstance lazily builds one IWXAPI
 * registered under appId. shareWebpage builds a WXMediaMessage from the post text and a PNG
 * thumbnail, then sends the request, or queues it while another app is in the foreground.
 * flushPending later sends the queued requests and empties the queue once that check passes. Both
 * methods guard the queue by synchronizing on the list itself.
 */
package com.quararex.tt.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.cropimage.BitmapDecoder;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.sns.module.SnsPostRow;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.SystemUtils;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;

public class WeChatShareHelper {

    /**
     * Chosen once at class load from TPPackageUtil.isTpPackage().
     */
    public static final String appId = TPPackageUtil.isTpPackage() ? "YOUR_TP_WECHAT_APP_ID" : "YOUR_WECHAT_APP_ID";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile WeChatShareHelper instance;
    private com.tencent.mm.sdk.openapi.IWXAPI api;
    /**
     * Holds SendMessageToWX.Req objects waiting for flushPending. Every access is synchronized on
     * this list.
     */
    private ArrayList pendingMessages = new ArrayList();

    private WeChatShareHelper()
    {
        // The application context is used, so the singleton keeps no reference to any activity.
        api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(TTApp.appContext, appId);
        api.registerApp(appId);
    }

    /**
     * Only the first row's image is used. It falls back to defaultThumb when there are no rows,
     * when the first row or its image is null, or when the media file for its url is not on disk.
     */
    private byte[] buildThumb(Context context, ArrayList rows)
    {
        byte[] thumb;
        if(rows == null || rows.size() == 0)
        {
            thumb = defaultThumb(context);
        } else
        {
            SnsPostRow snspostrow = (SnsPostRow)rows.get(0);
            if(snspostrow == null || snspostrow.image == null)
            {
                thumb = defaultThumb(context);
            } else
            {
                String path = MediaFileHelper.getMediaPath(snspostrow.image.url, 0);
                if(path == null || !SystemUtils.fileExists(path))
                {
                    thumb = defaultThumb(context);
                } else
                {
                    Bitmap bitmap = BitmapDecoder.decodeBitmap(path, 10000);
                    // Example: a 40000-byte PNG is over the 32768-byte limit checked below, so the
                    // default image replaces it. A 20000-byte PNG is kept.
                    thumb = SystemUtils.bitmapToPngBytes(bitmap, true);
                    // Fall back to the app image when the thumbnail is missing or too large
                    if(thumb == null || thumb.length == 0 || thumb.length >= 32768)
                        thumb = defaultThumb(context);
                }
            }
        }
        return thumb;
    }

    private byte[] defaultThumb(Context context)
    {
        // Encodes the R.drawable.tt_image resource to PNG bytes the same way as a post image.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tt_image);
        return SystemUtils.bitmapToPngBytes(bitmap, true);
    }

    public static WeChatShareHelper getInstance()
    {
        // The unsynchronized check keeps later calls lock-free. The second check inside the lock
        // stops two threads from both constructing an instance.
        if(instance == null)
        {
            synchronized(WeChatShareHelper.class)
            {
                if(instance == null)
                    instance = new WeChatShareHelper();
            }
        }
        return instance;
    }

    /**
     * Keeps at most maxLength leading characters, e.g. 600 characters with maxLength = 512 give the
     * first 512; null or empty input gives "", never null.
     */
    private String truncate(String text, int maxLength)
    {
        String result = "";
        if(text != null && text.length() != 0)
        {
            int textLength = text.length();
            int end;
            if(textLength > maxLength)
                end = maxLength;
            else
                end = textLength;
            result = text.substring(0, end);
        }
        return result;
    }

    public void flushPending(Context context)
    {
        // While another app is in the foreground nothing is sent and the queue stays as it is.
        if(!SystemUtils.isOtherAppForeground(context) && pendingMessages != null)
        {
            synchronized(pendingMessages)
            {
                for(Object obj : pendingMessages)
                {
                    com.tencent.mm.sdk.openapi.SendMessageToWX.Req request = (com.tencent.mm.sdk.openapi.SendMessageToWX.Req)obj;
                    if(request != null)
                        api.sendReq(request);
                }

                // The list is cleared while the lock is still held, so no request added by
                // shareWebpage can slip in between sending and clearing and be lost.
                pendingMessages.clear();
            }
        }
    }

    public boolean isApiSupported()
    {
        boolean flag;
        // True only when the API level reported by the installed WeChat is at or above the fixed
        // threshold.
        if(api.getWXAppSupportAPI() >= 553779201)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public void shareWebpage(Context context, String url, SnsPost snspost)
    {
        // A null url returns without sending. snspost must not be null, since its content and rows
        // are read below.
        if(url == null)
            return;
        // Appends with "&", so url is expected to carry a query string already, e.g. "...?id=7"
        // becomes "...?id=7&cid=" plus the channel id.
        String pageUrl = (new StringBuilder()).append(url).append("&cid=").append(SystemUtils.getChannelIdInt()).toString();
        WXWebpageObject wxwebpageobject = new WXWebpageObject();
        wxwebpageobject.webpageUrl = pageUrl;
        WXMediaMessage wxmediamessage = new WXMediaMessage(wxwebpageobject);
        // Title and description come from the same content, cut to 512 and 1024 characters.
        // Example: 700 characters give a 512-character title and the full 700 as description.
        wxmediamessage.title = truncate(snspost.content, 512);
        wxmediamessage.description = truncate(snspost.content, 1024);
        wxmediamessage.thumbData = buildThumb(context, snspost.rows);
        com.tencent.mm.sdk.openapi.SendMessageToWX.Req request = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
        request.message = wxmediamessage;
        request.scene = 1;
        request.transaction = "text";
        // The message and thumbnail are built before this check, so a queued request is already
        // complete when flushPending sends it.
        if(SystemUtils.isOtherAppForeground(context))
        {
            // Queued requests are sent later by flushPending
            synchronized(pendingMessages)
            {
                pendingMessages.add(request);
            }
        } else
        {
            api.sendReq(request);
        }
    }
}
