/*
 * Forwards tagged messages to a file log and to Android logcat. Each level method first hands the
 * message to FileLogger.writeLog, which applies its own gates. It then writes to logcat only when
 * the static logLevel is below that level's number. The error paths also append to Error.txt under
 * the same test, while logAtLevel does the logcat part alone with no file write.
 */
package com.quararex.tt.util;

import android.util.Log;

public class AppLogger {
    
    public static final int V = 1;
    public static final int D = 2;
    public static final int I = 3;
    public static final int W = 4;
    public static final int E = 5;
    /**
     * Threshold tested as "logLevel < level": with the default E (5), no level from V to E passes,
     * so logcat stays silent until this is lowered; at 3, for example, W and E get through.
     */
    public static int logLevel = E;

	/**
	 * 日志级别Verbose
	 * @param folder 标签
	 * @param content 日志信息
	 */
    public static void verbose(String folder, String content) {
    	FileLogger.writeLog(folder, content);
    	// V is 1, so logcat output here needs logLevel at 0 or below.
    	if (logLevel < V) {
            Log.v(folder, content);
        }
    }

    public static void logAtLevel(String folder, String content,int level)
    {
        if (logLevel < level) {
            // Levels outside 1 to 5 fall to default and are dropped.
            switch (level) {
            case V:
                Log.v(folder, content);
                break;
            case D:
                Log.d(folder, content);
                break;
            case I:
                Log.i(folder, content);
                break;
            case W:
                Log.w(folder, content);
                break;
            case E:
                Log.e(folder, content);
                break;
            default:
                break;
            }

        }
    }
    
    /**
     * 日志级别Error
     * @param folder 标签
     * @param content 日志信息
     * @param e 异常
     */
    public static void errorWithException(String folder, String content, Exception e) {
    	FileLogger.writeLog(folder, content);
        if (logLevel < E) {
            Log.e(folder, content, e);
            FileLogger.writeErrorLog(folder, content);
        }
    }
    
	/**
	 * 日志级别DEBUG
	 */
	public static void debug(String folder, String content){
		FileLogger.writeLog(folder, content);
        if (logLevel < D) {
            Log.d(folder, content);
        }
	}
	
	/**
	 * 日志级别INFO
	 */
	public static void info(String folder, String content){
		FileLogger.writeLog(folder, content);
        if (logLevel < I) {
            Log.i(folder, content);
        }
	}
	
	/**
	 * 日志级别WARN
	 */
	public static void warn(String folder, String content){
		FileLogger.writeLog(folder, content);
        if (logLevel < W) {
            Log.w(folder, content);
        }
	}
	
	/**
	 * 日志级别ERROR
	 */
	public static void error(String folder, String content){
		FileLogger.writeLog(folder, content);
        if (logLevel < E) {
            Log.e(folder, content);
            FileLogger.writeErrorLog(folder, content);
        }
	}
}
