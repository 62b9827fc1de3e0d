/*
 * Callback that hands a listener a changed piece of source text.
 */
package com.quararex.tt.ui;

public interface TextChange {
    void textChange(String sourceText);
}
