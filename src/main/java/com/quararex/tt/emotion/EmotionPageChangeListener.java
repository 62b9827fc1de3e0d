package com.quararex.tt.emotion;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.quararex.tt.R;

import java.util.List;

public class EmotionPageChangeListener implements ViewPager.OnPageChangeListener {

    private final android.widget.ImageView[] dots;
    private final List gridViews;

    public EmotionPageChangeListener(android.widget.ImageView[] dots) {
        this(dots, null);
    }

    public EmotionPageChangeListener(android.widget.ImageView[] dots, List gridViews) {
        this.dots = dots;
        this.gridViews = gridViews;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(i == position
                    ? R.drawable.emotion_dot_current : R.drawable.emotion_dot_normal);
        }
        if (gridViews != null && position < gridViews.size()) {
            ((GridView) gridViews.get(position)).invalidateViews();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
