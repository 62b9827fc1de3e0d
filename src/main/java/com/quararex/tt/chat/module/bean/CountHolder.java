/*
 * Serializable mutable holder for a single int count, read and written through its accessors.
 */
package com.quararex.tt.chat.module.bean;

import java.io.Serializable;

public class CountHolder implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
