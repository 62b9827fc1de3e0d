package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quararex.tt.ResourceIds;

/**
 * TextView that outlines its text: the outline in outColor under the text in innerColor, with a
 * shadow in shadowColor when that attribute is set.
 */
public class StrokeTextView extends TextView {

	private int outColor;
	private float strokeWidth;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StrokeText);
		outColor = a.getColor(ResourceIds.StrokeText_outColor, 0xFF000000);
		if (a.hasValue(ResourceIds.StrokeText_innerColor)) {
			setTextColor(a.getColor(ResourceIds.StrokeText_innerColor, 0xFFFFFFFF));
		}
		if (a.hasValue(ResourceIds.StrokeText_shadowColor)) {
			setShadowLayer(strokeWidth, 0, strokeWidth / 2,
					a.getColor(ResourceIds.StrokeText_shadowColor, 0));
		}
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null) {
			TextPaint paint = getPaint();
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(outColor);
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		super.onDraw(canvas);
	}
}
