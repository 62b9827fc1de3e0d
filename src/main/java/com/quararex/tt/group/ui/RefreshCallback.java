/*
 * Single-method listener; implementers receive onRefresh with no arguments and return nothing.
 */
package com.quararex.tt.group.ui;

public interface RefreshCallback {
    
    public void onRefresh();
}
