/*
 * Mutable, non-serializable pair of an int state and a long timestamp, both package-private.
 */
package com.quararex.tt.chat.module.bean;

public class StatusInfo {
long timestamp;

public long getTimestamp() {
    return timestamp;
}

public void setState(int state) {
    this.state = state;
}

public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
}

public int getState() {
    return state;
}

int state;
}
