/*
 * Renders any view inline as a span image. The view is wrapped in a FrameLayout with drawing cache
 * enabled. Each getDrawable call measures the frame at its natural size, lays it out and wraps the
 * cached bitmap in a BitmapDrawable.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.FrameLayout;

public class TextViewSpan extends DynamicDrawableSpan {

    private final Context mContext;

    private final Resources mResource;

    private final FrameLayout mFrame;

    /**
     * UNSPECIFIED with size 0 lets the frame take whatever size its content asks for, in both
     * directions.
     */
    private static final int MESEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(
            0, View.MeasureSpec.UNSPECIFIED);

    public TextViewSpan(Context context, View view) {
        super();
        mContext = context;
        mResource = mContext.getResources();
        mFrame = new FrameLayout(context);
        mFrame.addView(view);
        mFrame.setDrawingCacheEnabled(true);
    }

    @Override
    public Drawable getDrawable() {

        mFrame.measure(MESEASURE_SPEC, MESEASURE_SPEC);
        int width = mFrame.getMeasuredWidth();
        int height = mFrame.getMeasuredHeight();
        mFrame.layout(0, 0, width, height);

        Bitmap bitmap = mFrame.getDrawingCache();
        BitmapDrawable d = new BitmapDrawable(mResource, bitmap);

        // The bounds come from the bitmap's own size; DynamicDrawableSpan uses them for the span's
        // width and line height.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
