package com.quararex.tt.baseui;

/**
 * callback method for switch State
 */
public interface SlipButton$OnSwitchListener {
    /**
     * Called with the new state, only after it has changed.
     */
    public abstract void onSwitched(boolean isSwitchOn);
}
