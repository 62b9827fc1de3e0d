/*
 * Caps the height of a scroll container: onMeasure keeps the full width from the width spec and
 * takes the last child's measured height, limited to the value from setMaxHeight.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class RecipientsScrollView extends ScrollView
{
    private int mMaxHeight;
    
    public RecipientsScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    /**
     * Uses the height of the last child, which super.onMeasure has already measured, clipped to
     * mMaxHeight; mMaxHeight stays 0 until setMaxHeight is called, so the view measures 0 tall
     * until then.
     */
    private int getMineHeight(int measureSpec)
    {
        int childMeasuredHeight, parentHeight = 0;
        for(int i = 0; i < getChildCount(); i ++)
        {
            childMeasuredHeight = getChildAt(i).getMeasuredHeight();
            parentHeight = childMeasuredHeight;            
        }
        if (parentHeight > mMaxHeight)
            parentHeight = mMaxHeight;
        return parentHeight;
    }

    private int getMineWidth(int measureSpec)
    {
        return View.MeasureSpec.getSize(measureSpec);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMineWidth(widthMeasureSpec),
        getMineHeight(heightMeasureSpec));
    }
    
    public void setMaxHeight(int max)
    {
        mMaxHeight = max;
    }

}
