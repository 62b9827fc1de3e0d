/*
 * Locates, checks and writes group icon files under a ".ttpic/.group/" folder inside the download
 * directory. Saving is skipped unless external storage is mounted.
 */
package com.quararex.tt.group.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.quararex.tt.download.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconFileUtil {
    public static String getGroupPicDir() {
        return DownloadConfig.downloadDir + ".ttpic/.group/";
    }

    public static String getGroupPicPath(long groupId) {
        // For groupId 42 this gives the download directory followed by
        // ".ttpic/.group/group_42.jpg".
        return getGroupPicDir() + "group_" + groupId + ".jpg";
    }

    public static boolean isGroupPicExist(long groupId) {
        boolean exists = false;
        File file = new File(getGroupPicPath(groupId));
        try {
            if (file.exists()) {
                exists = true;
            }
        } catch (SecurityException e) {
            // When access to the file is denied, the icon is reported as absent.
            Log.d("IconFileUtil", "Exception in isGroupPicExist(): " + e.getMessage());
        }
        return exists;
    }

    public static void saveGroupBitmap(Context context, Bitmap mainBmp, long groupId) {
        // If storage is not mounted or the bitmap is null, the method returns with nothing
        // written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && mainBmp != null) {
            File file = new File(getGroupPicPath(groupId));
            FileOutputStream fos = null;
            try {
                File dir = new File(getGroupPicDir());
                if (!dir.exists()) {
                    // Missing parent folders are created before the file is opened.
                    dir.mkdirs();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                mainBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                Log.d("IconFileUtil", "Exception in saveGroupBitmap(): " + e.getMessage());
                // Removes a partly written file so it does not pass as an existing icon.
                file.delete();
            } finally {
                if (fos != null) {
                    try {
                        // The stream is flushed and closed on every path where it was opened.
                        fos.flush();
                        fos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }
}
