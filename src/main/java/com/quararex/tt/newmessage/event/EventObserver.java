/*
 * Callback that UIEventCenter invokes with an event code, an int argument and a payload object.
 */
package com.quararex.tt.newmessage.event;

public interface EventObserver {
    public void onEvent(int aEvent, int arg, Object obj);
}
