/*
 * Holds one logo picture's URL and its display window in seconds.
 */
package com.quararex.tt.newmessage.account;

//图片信息
class LogoPicItem {
    String picUrl;
    long startTime;
    long endTime;
}
