/*
 * Moves the picker's picture into an app folder under the external DCIM directory on a background
 * thread. Afterwards it points the picker's filePath at the new copy.
 */
package com.quararex.tt.newmessage.ui;

import android.os.Environment;

import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

class SavePicThread extends Thread {

    final TTMsgSelectPic picker;

    SavePicThread(TTMsgSelectPic picker, String name) {
        super(name);
        this.picker = picker;
    }

    @Override
    public void run() {
        String appName = "";
        // The folder name depends on which package build is running.
        if (TPPackageUtil.isTpPackage()) {
            appName = "/tuopu";
        } else {
            appName = "/tongtong";
        }
        String pathString = "";
        // API levels above 7 take the DCIM name from Environment; older ones use the literal
        // /DCIM.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            pathString = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + appName;
        } else {
            pathString = Environment.getExternalStorageDirectory() + "/DCIM" + appName;
        }
        File dirFile = new File(pathString);
        // mkdir creates only the last folder, so the DCIM folder itself must already exist.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // The millisecond timestamp in the name keeps successive saves from overwriting each
        // other.
        final String savePathString = pathString + "/msgpic" + System.currentTimeMillis() + ".jpg";
        SystemUtils.copyFileWithDirs(this.picker.filePath, savePathString);
        // The source is deleted after the copy, so the picker's old path is gone once this runs.
        SystemUtils.deleteFile(this.picker.filePath);
        this.picker.filePath = savePathString;
    }

}
