/*
 * Reports every size change to a single registered OnResizeListener, after the superclass has
 * handled it.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ResizeListView extends ListView {
    private ResizeListView.OnResizeListener mListener;
    
    public ResizeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ResizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ResizeListView(Context context) {
        super(context);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // The listener is optional; with none set, a resize is handled by the superclass alone.
        if(mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
    
    public void setOnResizeListener(ResizeListView.OnResizeListener l) {
        mListener = l;
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
