/*
 * A GridView that always measures its height as AT_MOST a very large size, so it takes the full
 * height of all its rows instead of scrolling inside itself.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TTGridView extends GridView {

	public TTGridView(Context context) {
		super(context);
	}

	public TTGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int paramInt1, int paramInt2) { 
		// The parent's height spec is ignored. Shifting Integer.MAX_VALUE right by 2 keeps the
		// size within the bits a MeasureSpec holds.
		super.onMeasure(paramInt1, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)); 
	} 

}
