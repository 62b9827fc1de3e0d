package com.quararex.tt.util;

/**
 * The emoticon icons of the friend message panel: row 0 the default smileys, row 1 the sanguo
 * ones, each on one page.
 */
public class EmoTable {

    public static final int[][][] icons = {
            { SmileyParser.smileyIds },
            { SmileyParser.sanguoSmileyIds } };

    public static final int[][] counts = {
            { SmileyParser.smileyIds.length },
            { SmileyParser.sanguoSmileyIds.length } };
}
