/*
 * Draws a vertical index bar of letters and maps touches to entries by height. dispatchTouchEvent
 * turns the touch Y into an index, updates touching and selectedIndex, and reports to the
 * listener. onDraw uses those two fields to pick the background and place a dot behind the chosen
 * letter. onMeasure fixes the row height that onDraw uses to place each letter.
 */
package com.quararex.tt.chat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;

public class SlideBar extends View {

    /**
     * Static, so every bar shares it: a leading symbol entry, then A–Z, then "#", 28 entries in
     * all.
     */
    public static String[] letters = {"\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint textPaint = new Paint();
    private Paint pointPaint = new Paint();
    private float textWidth;
    /**
     * Pixels on every side, set as view padding and used again for letter placement.
     */
    private int padding = 3;
    private float itemHeight;
    private int viewWidth;
    private int viewHeight;
    private boolean touching = false;
    /**
     * Index of the highlighted entry, or -1 when none is highlighted.
     */
    private int selectedIndex = -1;
    private OnTouchLetterChangeListener listener;

    public SlideBar(Context context) {
        super(context);
        initPaints();
    }

    public SlideBar(Context context, AttributeSet attr) {
        super(context, attr);
        initPaints();
    }

    private void initPaints() {
        setPadding(padding, padding, padding, padding);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_color_ruler));
        textPaint.setTypeface(Typeface.MONOSPACE);
        // 15sp converted to pixels for the current display density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Y is scaled to an entry index and clamped: on a 560-pixel bar, y 100 gives 100/560*28 =
        // 5, "E"; touches above or below the bar map to the first or last entry.
        int pos = (int) (event.getY() / getHeight() * letters.length);
        if (pos < 0) {
            pos = 0;
        } else if (pos > letters.length - 1) {
            pos = letters.length - 1;
        }
        int last = this.selectedIndex;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                // Only a change of entry is reported; without a listener selectedIndex is not
                // updated, so no highlight shows either.
                if (last != pos && listener != null) {
                    if (pos >= 0 && pos < letters.length) {
                        this.selectedIndex = pos;
                        listener.onTouchLetterChanged(touching, pos, letters[pos]);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (last != pos && listener != null) {
                    if (pos >= 0 && pos < letters.length) {
                        this.selectedIndex = pos;
                        listener.onTouchLetterChanged(touching, pos, letters[pos]);
                        invalidate();
                    }
                }
                break;
            // Release or cancel always reports once, with touching false, and clears the highlight.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.touching = false;
                this.selectedIndex = -1;
                if (listener != null && pos >= 0 && pos < letters.length) {
                    listener.onTouchLetterChanged(touching, pos, letters[pos]);
                }
                invalidate();
                break;
        }
        // Every event is consumed here, so no child or later handler sees it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.touching) {
            canvas.drawColor(getResources().getColor(R.color.grayblack));
        } else {
            canvas.drawColor(getResources().getColor(R.color.transparent));
        }

        // With a round cap, a point this wide is drawn as a dot about three letter widths across,
        // behind the selected letter.
        pointPaint.setStrokeWidth(textPaint.measureText("W") * 3);

        for (int i = 0; i < letters.length; i++) {
            textWidth = textPaint.measureText(letters[i]);
            float x = (viewWidth - textWidth) / 2;
            // Row i's baseline sits at the bottom of its row: with padding 3 and rows of 20, "A"
            // (i 1) is drawn at y 43.
            float y = this.padding + ((i + 1) * itemHeight);
            if (i == selectedIndex) {
                canvas.drawPoint(x + textWidth * 0.5f, y - textWidth * 0.5f, pointPaint);
            }
            canvas.drawText(letters[i], x, y, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Height is taken from EXACTLY specs; an AT_MOST spec gives the letters' own height, at most
        // its size. Otherwise the previous value stays, 0 at first.
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            viewHeight = Math.min(heightSize, (int) (textPaint.getFontSpacing() * letters.length) + this.padding * 2);
        }

        // Integer division truncates: a 570-pixel bar gives (570 - 6) / 28 = 20, not 20.14.
        itemHeight = (viewHeight - this.padding * 2) / letters.length;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            // The typeface is monospace, so the width of "W" stands for every letter.
            viewWidth = (int) (textPaint.measureText("W") * 1.5 + this.padding * 2);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * One listener at a time; setting null stops callbacks and, through the check in
     * dispatchTouchEvent, the highlight.
     */
    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListener listenner) {
        this.listener = listenner;
    }
}
