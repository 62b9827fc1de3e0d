package com.quararex.tt.sns.facade;

import com.quararex.tt.sns.module.FeedPicModule;

import java.io.File;

/**
 * 单个图片存取接口
 *
 */
public class MediaFileHelper {
    
    /**
     * Forwards media_url unchanged to FeedPicModule.downloadPic.
     */
    public static void clearMediaFile(String media_url) {
        FeedPicModule.getInstance().downloadPic(media_url);
    }
    
    /**
     * 保存一个缓存图片
     * @param media_url 图片的url
     * @return void
     */
    public static void saveMediaFile(String media_url, int max_size) {
        FeedPicModule.getInstance().downloadThumbnail(media_url, max_size);
    }
    
    /**
     * 获取大致符合要求的图片
     * @param media_url 图片的url
     * @param max_size 图片的最大大小
     */
    public static String getMediaPath(String media_url, int max_size) {
        return FeedPicModule.getInstance().getThumbnailLocalPath(media_url, max_size);
    }
    
    /**
     * 上传一个缓存图片
     * @param media_url 图片的url
     * @return void
     */
    public static void releaseMediaFile(String media_url) {
        FeedPicModule.getInstance().uploadPic(media_url);
    }
    
    /**
     * 将一个图片url转换为本地url
     * @param media_url 图片url
     * @return 转换后的url
     */
    public static String getThumbPath(String media_url) {
        return FeedPicModule.getInstance().toLocalPath(media_url);
    }
    
    /**
     * 将一个定型图片url转换为本地url
     * @param media_url 图片url
     * @return 转换后的url
     */
    public static String getThumbPathWithType(String media_url, int type) {
        // The type value is passed through to getSizedPicUrl unchanged.
        return FeedPicModule.getInstance().getSizedPicUrl(media_url, type);
    }

    
    /**
     * A null path throws NullPointerException from new File. A directory also counts as existing.
     */
    public static boolean fileExists(String str) {
        File f = new File(str);
        if (!f.exists()) {
            return false;
        }
        return true;
    }
}
