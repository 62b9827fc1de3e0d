/*
 * Receives each countdown value, then a single end notice.
 */
package com.quararex.tt.chat.adapter;

public interface CountdownListener {

    public void onTick(int countdown);
    public void onCountdownEnd();
    
}
