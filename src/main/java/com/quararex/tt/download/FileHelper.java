/*
 * File operations on a TransferTask's temp and target paths: measuring, creating, renaming to a
 * free name, moving the finished temp file and deleting it. renameFile and moveToTarget are static
 * synchronized, so across workers they never run at the same time.
 */
package com.quararex.tt.download;

import java.io.File;
import java.io.IOException;

public class FileHelper {
    public static long getFileLength(String path) {
        // -1 marks a missing file; DownloadUtils.buildQuery sends it as len.
        long fileLength = -1;
        File file = new File(path);
        
        if (file.exists()) {
            fileLength = file.length();
        }
        
        return fileLength;
    }
    
    public static synchronized void renameFile(TransferTask task, boolean allowRename) {
        File tmp = new File(task.tempPath);
        File file = new File(task.targetPath);

        if (tmp.exists() || file.exists()) {
            // Each pass appends the suffix to the current name, so 'a.mp3' becomes 'a_1.mp3' and
            // then 'a_1_2.mp3', until neither the temp file nor the target exists.
            int length = 1;

            while (tmp.exists() || file.exists()) {
                task.tempPath = task.basePath + DownloadUtils.stripExtension(DownloadUtils.fileName(task.tempPath)) + "_" + length
                        + DownloadUtils.getExtension(DownloadUtils.fileName(task.tempPath));

                task.targetPath = task.basePath + DownloadUtils.stripExtension(DownloadUtils.fileName(task.targetPath)) + "_" + length
                        + DownloadUtils.getExtension(DownloadUtils.fileName(task.targetPath));

                tmp = new File(task.tempPath);
                file = new File(task.targetPath);

                length++;
            }

            task.rebuildTargetPath();
        }
    }
    
    public static boolean createFile(TransferTask task) {
        boolean ret = false;

        File tmp = new File(task.tempPath);
        File filedir = new File(task.basePath);

        // Returns false when the temp file already exists, so a caller cannot claim an existing
        // file as new.
        if (!tmp.exists()) {
            try {
                filedir.mkdirs();
                tmp.createNewFile();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
    
    public static synchronized void moveToTarget(TransferTask task) {
        File file = new File(task.tempPath);
        File newFile = new File(task.targetPath);

        if (file.exists()) {
            file.renameTo(newFile);
        }
    }

    public static void deleteFile(TransferTask task) {
        File file = new File(task.tempPath);

        if (file.exists()) {
            file.delete();
        }
    }
}
