/*
 * Serializable base for handlers of select, add and delete events on account arrays, plus an
 * enabled switch.
 */
package com.quararex.tt.newmessage.task;

import java.io.Serializable;

public abstract class MessageTask implements Serializable {

    public abstract void onSelect(long[] accounts);
    
    public abstract void onAdd(long[] accounts);
    
    public abstract void onDelete(long[] accounts);
    
    public abstract boolean isEnabled();
}
