/*
 * Constant paths, fixed when the interface loads, for a hidden maskword directory on external
 * storage and its word.txt file; the parent folder depends on isTpPackage().
 */
package com.quararex.tt.group.data;

import android.os.Environment;

import com.quararex.tt.tp.TPPackageUtil;

public interface MaskWordConfig {
    public static String maskWordDir = TPPackageUtil.isTpPackage() ? Environment.getExternalStorageDirectory() + "/tuopu/.maskword" : Environment.getExternalStorageDirectory() + "/tongtong/.maskword";
    public static String maskWordFile = maskWordDir + "/word.txt";
}
