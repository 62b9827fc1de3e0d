/*
 * Mutable, non-serializable pair of an int status and a long update time, both package-private.
 */
package com.quararex.tt.chat.module.bean;

public class TimeStatus {
int status;
long updateTime;

public long getUpdateTime() {
    return updateTime;
}

public void setStatus(int status) {
    this.status = status;
}

public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
}

public int getStatus() {
    return status;
}
}
