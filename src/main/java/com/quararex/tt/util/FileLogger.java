/*
 * Appends timestamped log lines to text files on external storage, one file per tag through
 * writeLog and Error.txt through writeErrorLog. Both write only when debugging is enabled or the
 * device tag matches the log switch key from AppSettings. The storage must also be mounted and the
 * log directory must exist or be creatable. writeLog additionally needs a whitelisted tag. The
 * device tag is derived once from the IMEI and cached in a static field.
 */
package com.quararex.tt.util;

import android.os.Environment;
import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.userlist.BaseUserListManager;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.tp.TPPackageUtil;

import java.io.File;
import java.io.FileWriter;

public class FileLogger {
    /**
     * Chosen once at class load from TPPackageUtil.isTpPackage(), and file names are appended to
     * this string directly.
     */
    private static final String logDir = TPPackageUtil.isTpPackage() ? Environment.getExternalStorageDirectory() + "" : Environment.getExternalStorageDirectory() + "/tongtong/Log/";
    /**
     * When true, both writers skip the device tag check.
     */
    private static boolean debugEnabled = false;
    private static String cachedTag;
	/**
	 * Hashes the IMEI, or "tongtong" when it is empty, with SystemUtils.md5Hex. It keeps at most
	 * the first five characters and parses them as base 16 into a decimal string; a prefix
	 * "00a1f", for example, gives "2591". Any failure leaves the field empty and falls back to
	 * "9527". The result is cached, so later calls return at once.
	 */
	static public String getCachedTag() {
		if (TextUtils.isEmpty(cachedTag)) {
			String imei = SystemUtils.getImei();
			if (TextUtils.isEmpty(imei)) {
				imei = "tongtong";
			}
			String result = SystemUtils.md5Hex(imei);
			if (!TextUtils.isEmpty(result)) {
				// Five hex digits cap the value at 0xFFFFF (1048575), so the Long parse cannot
				// overflow.
				int len = result.length() > 5 ? 5 : result.length();
				try {
					result = result.substring(0, len);
				} catch (IndexOutOfBoundsException e) {
					result = null;
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						cachedTag = String.valueOf(Long.valueOf(result, 16));
					} catch (NumberFormatException e) {
					}
				}
			}
			if (TextUtils.isEmpty(cachedTag)) {
				cachedTag = "9527";
			}
		}
		return cachedTag;
	}
    
    public static void writeLog(String folder, String content) {
        // Passes if any of the three holds; isFiltered returns false, so debugEnabled or a
        // matching device tag decides.
        if (!(debugEnabled || isFiltered(folder) || isCurrentUser())) {
            return;
        }

        if (!isWhitelisted(folder)) {
            return;
        }

        if (!SystemUtils.isExternalStorageMounted()) {
            return;
        }

        if (false == ensureDirectory(logDir)) {
            return;
        }

        String path = logDir + folder + ".txt";

        File file = null;
        // Each entry starts with a newline, then the current time string, a space and the content,
        // so the file never ends with a line break.
        char[] tts = ("\n" + TimeFormatter.currentTimeString() + " " + content).toCharArray();
        FileWriter fw = null;

        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Append mode keeps earlier entries; exceptions from creating or writing the file are
            // printed and that entry is lost.
            fw = new FileWriter(file, true);
            fw.write(tts, 0, tts.length);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean isFiltered(String pkg_name) {
    	return false;
    }
    
    /**
     * 错误日志保存在 Error.txt
     * @param tag 标签
     * @param content msg
     */
    public static void writeErrorLog(String tag, String content) {
    	// Unlike writeLog there is no whitelist here, so any tag is written, in brackets before
    	// the content.
    	if(!debugEnabled && !isCurrentUser()) return;

        if (!SystemUtils.isExternalStorageMounted()) {
            return;
        }

        if (ensureDirectory(logDir) == false) {
            return;
        }
        String path = logDir + "Error.txt";
        
        File file = null;
        char[] tts = ("\n" + TimeFormatter.currentTimeString() + " [" + tag + "] " + content).toCharArray();
        FileWriter fw = null;

        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            fw = new FileWriter(file, true);
            fw.write(tts, 0, tts.length);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * 当前用户标识是否与设置中的日志开关值一致
     * @return true:一致， false：不一致或应用未初始化
     */
    private static boolean isCurrentUser() {
    	boolean result = false;
    	// Before the application context exists this returns false without computing the tag or
    	// reading settings.
    	if(TTApp.appContext != null){
	    	String currentUserTag = getCachedTag();
	    	String _switch = AppSettings.getInstance().getLogSwitchKey();
	    	if(!TextUtils.isEmpty(_switch) 
	    			&& !TextUtils.isEmpty(currentUserTag) 
	    			&& currentUserTag.equals(_switch)){
	    		result = true;
	    	}
    	}
    	return result;
    }
    
    private static boolean isWhitelisted(String pkg_name) {
        // Each comparison trims the tag first, so surrounding spaces are ignored and an empty or
        // blank tag also matches; one entry is BaseUserListManager.LOG_TAG.
        return pkg_name.trim().equals("TTAccountNetWork")
                || pkg_name.trim().equals("")
                || pkg_name.trim().equals("TTUserNetWork")
                || pkg_name.trim().equals("TTAccountModule")
                || pkg_name.trim().equals("TTUserInfoModule")
                || pkg_name.trim().equals("TTUserListModule")
                || pkg_name.trim().equals("TTUserPicModule")
                || pkg_name.trim().equals("MessageCenter")
                || pkg_name.trim().equals("NetWorkCallBack")
                || pkg_name.trim().equals("SnsCreateModule")
                || pkg_name.trim().equals("SnsHttpModule")
                || pkg_name.trim().equals("UpLoadProcess")
                || pkg_name.trim().equals("GroupNetWork")
                || pkg_name.trim().equals("SingleChatNetWork")
                || pkg_name.trim().equals("GroupChatNetWork")
                || pkg_name.trim().equals(BaseUserListManager.LOG_TAG)
                || pkg_name.trim().equals("ThirdAuthHttpModule")
                || pkg_name.trim().equals("WoaRegister")
                || pkg_name.trim().equals("WoaChangePassword")
                || pkg_name.trim().equals("WoaLogin")
                || pkg_name.trim().equals("WOAInvoke")
                || pkg_name.trim().equals("WoaCheckSession")
                || pkg_name.trim().equals("WoaCheckPhoneNum")
                || pkg_name.trim().equals("SearchCenter");
    }

    /**
     * 保证目录存在
     * @param    dir 目录路径
     * @return   目录已存在或创建成功时为true
     */
    private static boolean ensureDirectory(String dir) {
        File mf = null;
        boolean bf = false;
        try {
            mf = new File(dir);
        } catch (Exception e) {
            return bf;
        }
        // An existing path counts as success without checking that it is a directory; mkdirs also
        // creates missing parents, and a false result or an exception gives false.
        if (mf != null && (!mf.exists())) {
            try {
                bf = mf.mkdirs();
            } catch (Exception e) {
            }
        } else {
            bf = true;
        }
        return bf;
    }
}
