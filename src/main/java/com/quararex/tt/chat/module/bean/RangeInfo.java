/*
 * Serializable record of a long start and end plus a String key, all mutable through accessors.
 */
package com.quararex.tt.chat.module.bean;

import java.io.Serializable;

public class RangeInfo implements Serializable{
    /**
     * Nothing here checks that start is at most end; both default to 0.
     */
    long start, end;
    String key;

    public String getKey() {
        return key;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getStart() {
        return start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }
}
