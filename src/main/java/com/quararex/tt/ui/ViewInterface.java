/*
 * Contract for a view-like object that reports its size, resets, and sets visibility from a
 * boolean.
 */
package com.quararex.tt.ui;

public interface ViewInterface {
    int getHeight();

    int getWidth();

    void reset();

    void setVisibility(boolean bMirror);
}
