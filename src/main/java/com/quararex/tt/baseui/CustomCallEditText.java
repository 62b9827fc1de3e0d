/*
 * Shrinks the font of an edit text so its current text fits the view's width, stepping down one
 * pixel at a time from a maximum size to a minimum; fitting runs on measure, on width change and
 * on each text change.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class CustomCallEditText extends EditText {
	
	/**
	 * Both limits are in pixels, since getTextSize reports pixels and refitText applies sizes with
	 * COMPLEX_UNIT_PX.
	 */
	private static float DEFAULT_MIN_TEXT_SIZE = 24;
	private static float DEFAULT_MAX_TEXT_SIZE = 34;
    // Minimum text size for this text view
    private float minTextSize;

    // Maximum text size for this text view
    private float maxTextSize;
   
    private Paint testPaint;
    
    public CustomCallEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }
    
    private void initialise() {
    	// Measuring uses a separate copy of the view's paint, so trial sizes never change the
    	// drawn text.
    	testPaint = new Paint();
        testPaint.set(this.getPaint());
        // max size defaults to the initially specified text size unless it is too small
        this.maxTextSize = this.getTextSize();
        if (this.maxTextSize <= DEFAULT_MIN_TEXT_SIZE)
        	this.maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        this.minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }
    
    /*
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private void refitText(String text, int textWidth)
    {
        // A zero width, as getWidth gives before layout, skips fitting.
        if (textWidth > 0)
        {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = maxTextSize;
            
            testPaint.setTextSize(trySize);
            // E.g. with a maximum of 34, text too wide at 34 down to 30 but fitting at 29 ends at
            // 29; text still too wide at 25 steps to 24, is clamped to the minimum and the loop
            // stops.
            while ((trySize > minTextSize) && (testPaint.measureText(text) > availableWidth))
            {
                trySize -= 1;
                if (trySize <= minTextSize)
                {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize(trySize);
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }


	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        refitText(this.getText().toString(), parentWidth);
        // The measured size is the spec's size in both directions, whatever the spec mode.
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
        final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(),  this.getWidth());
    }
   	 
}
