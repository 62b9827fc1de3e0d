/*
 * Single-method callback whose run takes no arguments and returns nothing.
 */
package com.quararex.tt.group.ui;

public interface RefreshAction {
    
    public void run();
}
