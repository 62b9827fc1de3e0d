/*
 * Draws a vertical index strip of 29 cells (a search icon, a contact icon, then A to Z and #) and
 * turns touches on it into ContactScroll calls. onMeasure fixes rulerHeight, rulerWidth and the
 * per-cell grdHeight, and both onDraw and onTouchEvent use them to map between cells and pixels. A
 * touch converts its y coordinate to a cell index, passes the index and that cell's character to
 * ContactScroll, and stores it in highlightIndex, so the next draw puts a white dot behind the
 * cell. Down and up events call ContactScroll unconditionally, so initialContactScroll must run
 * before the view receives touches.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;

public class RulerView extends View {
    // ruler width
    private int rulerWidth = 80;
    // ruler height
    private int rulerHeight = 800;
    // ruler flag
    private boolean rulerFlag = true;
    // grid height
    private float grdHeight;
    // context
    private Context context;
    // ruler text
    private static final String rulerText = "01ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    // paint the image of ruler
    private Paint paintText;
    // paint the image of highlight
    private Paint paintHighlight;
    // highlight index
    private int highlightIndex = -1;
    // ContactScroll object
    private ContactScroll contactScroll;

    /**
     * RulerView Constructor
     * 
     * @param context
     */
    public RulerView(Context context) {
        super(context);
        initial(context);
    }

    /**
     * RulerView Constructor
     * 
     * @param context
     * @param attrs
     */
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    /**
     * RulerView initialization
     * 
     * @param context
     */
    private void initial(Context context) {
        this.context = context;
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(this.context.getResources().getColor(R.color.text_color_ruler));
        paintText.setTypeface(Typeface.MONOSPACE);
        this.setPadding(3, 3, 3, 3);

        paintHighlight = new Paint();
        paintHighlight.setAntiAlias(true);
        paintHighlight.setColor(Color.WHITE);
        paintHighlight.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 初始化生成真实的列表滚动
     * 
     * @param contactScroll
     */
    public final void initialContactScroll(ContactScroll contactScroll) {
        this.contactScroll = contactScroll;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Background color
        Paint pBack = new Paint();
        pBack.setAntiAlias(true);
        if (rulerFlag) {
            pBack.setColor(context.getResources().getColor(R.color.transparent));
        }
        // Font size, this area is rectangular, font height is 5/6 *
        // rulerHeight / 26
        float fontSize = (rulerHeight * 5 / 6 / 26 - 1);
        paintText.setTextSize(fontSize);
        // Measure the width of drawing the English alphabet
        int lettersWidth = (int) paintText.measureText("W");
        // A stroke three letter-widths wide with a round cap makes drawPoint paint a dot of that
        // diameter.
        paintHighlight.setStrokeWidth(lettersWidth * 3);
        // starting position(x,y)
        float left = rulerWidth - getPaddingRight() - getPaddingLeft() - lettersWidth * 3;
        float x = left + lettersWidth + getPaddingLeft();
        // ascent is negative, so this places the first baseline about half a cell plus half a
        // glyph height down. The loop adds i cells and the 3px top padding to it.
        float y = (grdHeight - paintText.ascent()) / 2;
        // ruler text length
        int textlength = rulerText.length();
        // Painting ruler control
        canvas.drawRect(new RectF(left, 0, rulerWidth - getPaddingRight(), rulerHeight), pBack);

        // to set search logo or others
        for (int i = 0; i < textlength; i++) {
            // Both operands are ints, so this divides as integers: a width of 44 with letters 14
            // wide gives 15.
            float x1 = (rulerWidth - lettersWidth) / 2;
            float y1 = y + i * grdHeight + 3;
            if (i == highlightIndex) {
                canvas.drawPoint(x1 + (float) (0.5 * lettersWidth), y1 - (float) (0.5 * lettersWidth),
                        paintHighlight);
            }
            // Cells 0 and 1 draw icons, nudged left by 0.2 letter-widths and up by one to line up
            // with the text; the other cells draw their own character.
            if (0 == i) {
                Bitmap searchbitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_ruler_search))
                        .getBitmap();
                canvas.drawBitmap(searchbitmap, x1 - (float) (0.2 * lettersWidth), y1 - lettersWidth, null);
            } else if (1 == i) {
                Bitmap searchbitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_ruler_contact))
                        .getBitmap();
                canvas.drawBitmap(searchbitmap, x1 - (float) (0.2 * lettersWidth), y1 - lettersWidth, null);
            } else {
                canvas.drawText(rulerText.substring(i, i + 1), x1, y1, paintText);
            }

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // rulerHeight
        int heithSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heithSpecMode == MeasureSpec.EXACTLY) {
            // Only an exact height is adopted; otherwise the last value is kept, 800 on the first
            // pass.
            rulerHeight = heightSpecSize;
        }
        // Calculate grid height
        grdHeight = (rulerHeight - 3 * 2) / (float) rulerText.length();

        // rulerWidth
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            rulerWidth = widthSpecSize;
        } else {
            // Without an exact width, the width follows the cell size: 27.38 * 1.5 + 3 is about
            // 44.07, truncated to 44.
            rulerWidth = (int) (grdHeight * 1.5 + 3);
        }
        // Measuring the width required for the View
        setMeasuredDimension(rulerWidth, rulerHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Text position
        int u = 0;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            contactScroll.moveInRuler();
            invalidate();
            if (event.getY() >= 0) {
                int lettersWidth = (int) paintText.measureText("W");
                if (event.getX() > rulerWidth - getPaddingRight() - getPaddingLeft() - lettersWidth * 3) {
                    // Truncating y / grdHeight picks the cell: y = 100 with 27.38px cells gives 3,
                    // which is B. The top padding is not subtracted.
                    u = (int) (event.getY() / grdHeight);
                    // A y below the last cell gives an index of 29 or more and skips the callback.
                    if (u < rulerText.length()) {
                        String curText = rulerText.substring(u, u + 1);
                        contactScroll.moveContactScroll(u, curText);
                        highlightIndex = u;
                    }
                }
                // Runs even when the x test failed: u then stays 0 and the icon cell is
                // highlighted, while an index past the end highlights nothing.
                highlightIndex = u;
            }
            break;
        case MotionEvent.ACTION_UP:
            contactScroll.moveOutRuler();
            // -1 matches no cell, so the next draw shows no dot.
            highlightIndex = -1;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            u = 0;
            invalidate();
            if (event.getY() >= 0) {
                int lettersWidth = (int) paintText.measureText("W");
                if (event.getX() > rulerWidth - getPaddingRight() - getPaddingLeft() - lettersWidth * 3) {
                    u = (int) (event.getY() / grdHeight);
                    if (u < rulerText.length()) {
                        String curText = rulerText.substring(u, u + 1);
                        contactScroll.moveContactScroll(u, curText);
                    }
                }
                highlightIndex = u;
            }
            break;
        }
        // Returning true for every event keeps the rest of the gesture's moves and the final up
        // event coming to this view.
        return true;
    }
}
