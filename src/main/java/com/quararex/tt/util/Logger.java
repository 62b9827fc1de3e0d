package com.quararex.tt.util;

public class Logger extends AppLogger {

    public static void d(String folder, String content) {
        debug(folder, content);
    }

    public static void log(String folder, String content) {
        debug(folder, content);
    }

    public static void log(String folder, String content, int level) {
        logAtLevel(folder, content, level);
    }

    public static void print(String folder, String content, int level) {
        logAtLevel(folder, content, level);
    }
}
