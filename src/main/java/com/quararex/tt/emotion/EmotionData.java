package com.quararex.tt.emotion;

import com.quararex.tt.util.SmileyParser;

public class EmotionData {

    static final int PAGE_SIZE = 20;

    public static final int[][] normalPageSizes = { pageSizes(SmileyParser.smileyIds.length) };

    public static final int[][] sanguoPageSizes = { pageSizes(SmileyParser.sanguoSmileyIds.length) };

    public static final int[][] emotionCounts = normalPageSizes;

    static int[] pageSizes(int total) {
        int pages = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        int[] sizes = new int[pages];
        for (int i = 0; i < pages; i++) {
            sizes[i] = Math.min(PAGE_SIZE, total - i * PAGE_SIZE);
        }
        return sizes;
    }

    static int firstIndex(int[][] sizes, int group, int page) {
        int result = 0;
        for (int i = 0; i < group; i++) {
            for (int j = 0; j < sizes[i].length; j++) {
                result += sizes[i][j];
            }
        }
        for (int i = 0; i < page; i++) {
            result += sizes[group][i];
        }
        return result;
    }
}
