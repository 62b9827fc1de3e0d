package com.quararex.tt.baseui;

/**
 * Receives the new width and height, then the previous ones.
 */
public interface ResizeListView$OnResizeListener {
    void OnResize(int w, int h, int oldw, int oldh);
}
