/*
 * Serializable pairing of an int sequence number with a long time, both private and zero until
 * set.
 */
package com.quararex.tt.chat.module.bean;

import java.io.Serializable;

public class SequenceInfo implements Serializable{
    private int seq;
    private long time;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
