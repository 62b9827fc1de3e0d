/*
 * Serializable config item with an id, label, priority and time window. isActive is true only when
 * enabled. If the item was never shown, the current time must also lie strictly between the start
 * and end seconds; once shown, it becomes true again only when TimeFormatter.daysBetween reports a
 * positive day difference.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.util.TimeFormatter;

import java.io.Serializable;
import java.util.Date;

public class TimedConfig implements Serializable {
    public long id;                // 编号
    public String label;           // 名称 
    public boolean enabled;        // 是否启用
    public boolean isActive() {
        boolean retVal = false;
        if (enabled) {
            long curTime = (new Date()).getTime();
            if (lastShownTime == 0) {
                // Seconds are multiplied by 1000 to compare with Date milliseconds.
                if ((curTime > startSeconds * 1000)
                        && (curTime < endSeconds * 1000)) {
                    retVal = true;
                }
            } else {
                int shownTodayDiff = TimeFormatter.daysBetween(
                        lastShownTime, curTime);
                if (shownTodayDiff > 0) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }
    public long startSeconds;      // 起始时间, unix系统时间
    public long endSeconds;        // 结束时间, unix系统时间
    public long priority;
    public long lastShownTime;     // 上次显示的时间
}
