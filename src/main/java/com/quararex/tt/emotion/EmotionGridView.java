package com.quararex.tt.emotion;

import android.content.Context;
import android.util.AttributeSet;

import com.quararex.tt.ui.EmoGridView;

public class EmotionGridView extends EmoGridView {

    public EmotionGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionGridView(Context context) {
        super(context);
    }
}
