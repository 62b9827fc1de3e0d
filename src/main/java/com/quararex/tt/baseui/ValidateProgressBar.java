/*
 * Progress bar that draws the bar first and then paints a waiting message over it in white,
 * anti-aliased 14sp text, centred.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.quararex.tt.R;

public class ValidateProgressBar extends ProgressBar{
	
	private Context mContext; 
	private Paint mPaint; 
	private String text ; 

    public ValidateProgressBar(Context context) {
        super(context);
        mContext = context; 
        initText(); 
    }
    public ValidateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context; 
        initText(); 
    }
    public ValidateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context; 
        initText(); 
    }
    /**
     * Runs after mContext is assigned in every constructor, because converting the 14sp size needs
     * the display metrics.
     */
    private void initText() { 
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                mContext.getResources().getDisplayMetrics()));
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) { 
        super.onDraw(canvas); 
        // The string is fetched from resources on every draw rather than stored once.
        this.text = mContext.getResources().getString(R.string.authentication_wait_waiting); 
    	Rect bounds = new Rect();
        mPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
        // Subtracting the text bounds' centre centres the text. A 200 px wide bar with a bounds
        // centre x of 40 draws from x 60. For y, centerY is usually negative because glyphs sit
        // above the baseline, which moves the baseline down to centre them vertically.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

}
