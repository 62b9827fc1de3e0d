/*
 * Builds local paths for users' pictures and checks whether those files exist. Every path sits
 * under the download folder's ".ttpic/" directory, in ".larger/" or ".middle/", named
 * userId_index.jpg. The index comes from PhotoProvider.getIndexByFlag(userId, 2); -1 there means
 * no picture, giving an empty path or false.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.download.DownloadConfig;

import java.io.File;

public class PicPathUtil
{

    public PicPathUtil()
    {
    }

    public static String getPicRootDir()
    {
        return DownloadConfig.downloadDir + ".ttpic/";
    }

    public static String getLargerPicPath(long userId)
    {
        return getPicPath(userId, true);
    }

    public static String buildPicPath(long userId, byte index, boolean larger)
    {
        String s;
        // For user 42, index 3, larger: downloadDir + ".ttpic/.larger/42_3.jpg".
        if(larger)
            s = (new StringBuilder()).append(getPicRootDir()).append(".larger/").append(userId).append("_").append((int)index).append(".jpg").toString();
        else
            s = (new StringBuilder()).append(getPicRootDir()).append(".middle/").append(userId).append("_").append((int)index).append(".jpg").toString();
        return s;
    }

    public static String getPicPath(long userId, boolean larger)
    {
        byte index = PhotoProvider.getIndexByFlag(userId, (byte)2);
        String s;
        if(index == -1)
            s = "";
        else
            s = buildPicPath(userId, index, larger);
        return s;
    }

    public static String getMiddlePicPath(long userId)
    {
        return getPicPath(userId, false);
    }

    public static boolean picFileExists(long userId, byte index, boolean larger)
    {
        boolean flag = false;
        File file = new File(buildPicPath(userId, index, larger));
        try
        {
            // A SecurityException while checking counts as the file being absent.
            flag = file.exists();
        }
        catch(SecurityException e) { }
        return flag;
    }

    public static boolean hasPicFile(long userId, boolean larger)
    {
        byte index = PhotoProvider.getIndexByFlag(userId, (byte)2);
        boolean flag;
        if(index == -1)
            flag = false;
        else
            flag = picFileExists(userId, index, larger);
        return flag;
    }

    public static boolean hasLargerPic(long userId)
    {
        return hasPicFile(userId, true);
    }

    public static boolean hasMiddlePic(long userId)
    {
        return hasPicFile(userId, false);
    }
}
