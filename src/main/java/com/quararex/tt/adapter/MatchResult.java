/*
 * Describes how one search result's text matched: the text shown, a word count, whether it
 * matched, and a positions array.
 */
package com.quararex.tt.adapter;

public class MatchResult {
    String text;
    int wordCount;
    boolean matched;
    /**
     * When matched, entry 0 is the number of characters to skip and entry 1 the number to
     * highlight. Otherwise entry k is the highlighted prefix length of word k.
     */
    short matchPositions[];

    public MatchResult() {
    }

    public String getText() {
        return text;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public void setMatchPositions(short s[]) {
        matchPositions = s;
    }

    public boolean isMatched() {
        return matched;
    }

    public short[] getMatchPositions() {
        return matchPositions;
    }

    public int getWordCount() {
        return wordCount;
    }
}
