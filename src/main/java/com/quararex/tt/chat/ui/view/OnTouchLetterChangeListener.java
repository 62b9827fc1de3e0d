/*
 * Callback for touches that move across the letters of an index bar.
 */
package com.quararex.tt.chat.ui.view;

public interface OnTouchLetterChangeListener {
    void onTouchLetterChanged(boolean touching, int position, String letter);
}
