/*
 * Holds one matched text item with its id and time; findMatch records where the key first occurs
 * in the lowercased text as matchStart and matchEnd.
 */
package com.quararex.tt.search.engine;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchMatch implements Serializable {
	public long id;
    public String text;
    public long time;
    public int matchStart;
    public int matchEnd;

    public SearchMatch(long id, String text, long time) {
        this.id = id;
        this.text = text;
        this.time = time;
    }

    private void computeHighlight(String strKey) {
        if (!TextUtils.isEmpty(text)) {
            String matchIn = text.toLowerCase();
            // Expects a lowercased key: text "Hello World" with key "wor" gives start 6, end 9.
            matchStart = matchIn.indexOf(strKey);
            matchEnd = matchStart + strKey.length();
        }
    }

    public void findMatch(String strKey) {
        computeHighlight(strKey);
    }
}
