/*
 * Image button for a NumberPicker's increment or decrement control that stops the picker's
 * repeating change when the press ends, on key-up of center or enter and on touch or trackball up
 * or cancel. The view id chooses which change stops, and other ids do nothing. setPicker must be
 * called before such events reach either button. The superclass handler still runs afterward.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.quararex.tt.R;

class NumberPickerButton extends ImageButton {

    private NumberPicker picker;

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context) {
        super(context);
    }

    public void setPicker(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                cancelPendingChange();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEnd(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleTouchEnd(event);
        return super.onTrackballEvent(event);
    }
    
    /**
     * ACTION_CANCEL counts as the end of a press too, so a gesture taken over by a parent also
     * stops the repeating.
     */
    private void handleTouchEnd(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || 
                event.getAction() == MotionEvent.ACTION_UP) {
            cancelPendingChange();
        }
    }

    private void cancelPendingChange() {
        if (R.id.increment == getId()) {
            picker.cancelIncrement();
        }
        else if (R.id.decrement == getId()) {
            picker.cancelDecrement();
        }
    }
}
