package com.quararex.tt.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects the files below picture folders, subfolders included: as File objects and as paths.
 */
public class PicFolderScanner {

    public ArrayList files = new ArrayList();

    public ArrayList picPaths = new ArrayList();

    public PicFolderScanner(Context context) {
    }

    public void scan(String dir) {
        if (dir != null) {
            scanFolder(new File(dir));
        }
    }

    public void scan(String[] dirs) {
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                scan(dirs[i]);
            }
        }
    }

    private void scanFolder(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                scanFolder(children[i]);
            } else {
                files.add(children[i]);
                picPaths.add(children[i].getAbsolutePath());
            }
        }
    }
}
