package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-state switch drawn as one of two bitmaps. setImageResource must run before measuring,
 * drawing, touching or initSwitchState, since these use the bitmaps unchecked.
 */
public class SlipButton extends View implements View.OnTouchListener {
    private boolean isSlipping = false;
    boolean isSwitchOn = false; // Whether the switch is turned on or off
    private boolean isSwitchListenerOn = false;
    private Bitmap switch_on_Bkg, switch_off_Bkg;

    private float currentX; // The current X coordinate of mouse
    private float previousX; // The initial X coordinate of mouse
    private Rect off_Rect, on_Rect;
    private OnSwitchListener onSwitchListener;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipButton(Context context) {
        super(context);
        init();
    }

    /**
     * SlipButton initialization
     */
    private void init() {
        setOnTouchListener(this);
    }

    /**
     * @return Obtain the switch state
     */
    public boolean getSwitchState() {
        return isSwitchOn;
    }

    /**
     * Initialize the switch state
     */
    public void initSwitchState(boolean isOpen) {
        isSwitchOn = isOpen;
        // currentX only records a position, and onDraw picks the bitmap from isSwitchOn alone.
        if (isSwitchOn) {
            // When turned on, the new location
            currentX = switch_on_Bkg.getWidth();
        } else {
            // When turned off, the new location
            currentX = 0;
        }
    }

    /**
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        if (isSwitchOn) {
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);
        } else {
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);
        }
    }

    /**
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the "on" bitmap whatever the specs ask.
        setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
    }

    /**
     * @see android.view.View.OnTouchListener#onTouch(View, MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:

                // A down right of or below the bitmap is not handled here.
                if (event.getX() > switch_on_Bkg.getWidth()
                        || event.getY() > switch_on_Bkg.getHeight()) {
                    return false;
                }
                // start dragging
                isSlipping = true;
                //record begin
                previousX = event.getX();
                currentX = previousX;
                break;
            case MotionEvent.ACTION_UP:
                // release
                isSlipping = false;
                boolean lastSwitchStatus = isSwitchOn;
                // A release on the right half with under 5 px of travel turns it off, and a drag
                // ending there turns it on. The left half is the reverse.
                if (event.getX() >= (switch_on_Bkg.getWidth() / 2)) {
                    // start and end extremely close, treat it as a click
                    if (Math.abs(previousX - event.getX()) < 5) {
                        isSwitchOn = false;
                    } else {
                        isSwitchOn = true;
                    }
                } else {
                    // start and end extremely close, treat it as a click
                    if (Math.abs(previousX - event.getX()) < 5) {
                        isSwitchOn = true;
                    } else {
                        isSwitchOn = false;
                    }
                }
                // The listener fires only when the state really changed.
                if (isSwitchListenerOn && null != onSwitchListener
                        && lastSwitchStatus != isSwitchOn) {
                    onSwitchListener.onSwitched(isSwitchOn);
                }
                break;
            default:
                break;
        }
        // Refresh View
        invalidate();
        // Returning true keeps later events of the gesture coming here.
        return true;
    }

    /**
     * release Bitmap memory
     */
    public void recycle() {
        // After this the bitmaps cannot be drawn until setImageResource runs again.
        if (switch_on_Bkg != null) {
            switch_on_Bkg.recycle();
        }
        if (switch_off_Bkg != null) {
            switch_off_Bkg.recycle();
        }
    }

    /**
     * set the image
     */
    public void setImageResource(int switch_on, int switch_off, int slip_button) {
        switch_on_Bkg = BitmapFactory.decodeResource(getResources(), switch_on);
        switch_off_Bkg = BitmapFactory.decodeResource(getResources(), switch_off);
    }

    /**
     * callback set for dragging the button
     * 
     * @param onSwitchListener
     */
    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        // The flag stays set even when null is passed, and callers still check the listener for
        // null.
        this.isSwitchListenerOn = true;
    }

    /**
     * @param view
     *            whose click is relation as the SlipButton, here the relation
     *            implement that is click just change the button's state.
     */
    public void setRelationClickView(View view) {
        // The click handling lives in SlipButtonClickListener, which holds this button.
        view.setOnClickListener(new SlipButtonClickListener(this));
    }

    /**
     * @param isOpen
     *            set the switch state(open or close)
     * 
     */
    public void updateSwitchState(boolean isOpen) {
        // Setting the same value does nothing: no callback and no redraw.
        if (isSwitchOn != isOpen) {
            isSwitchOn = isOpen;
            if (isSwitchListenerOn && null != onSwitchListener) {
                onSwitchListener.onSwitched(isSwitchOn);
            }
            invalidate();
        }
    }

    /**
     * callback method for switch State
     */
    public interface OnSwitchListener {
        /**
         * Called with the new state, only after it has changed.
         */
        public abstract void onSwitched(boolean isSwitchOn);
    }
}
