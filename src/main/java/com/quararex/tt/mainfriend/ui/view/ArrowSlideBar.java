/*
 * Draws a vertical strip of 29 index labels and turns vertical touches into label indices.
 * dispatchTouchEvent maps the touch y to a cell, stores it in selectedIndex and pressed, notifies
 * the single OnTouchLetterChangeListener and invalidates. onDraw then paints a dark background
 * while pressed and a white dot behind the selected label. onMeasure must run before drawing,
 * since it sets the cellHeight and measuredWidth that onDraw uses for placement.
 */
package com.quararex.tt.mainfriend.ui.view;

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

public class ArrowSlideBar extends View {
	
	/**
	 * The order defines each cell's index: 0 is the arrow, 1 the star, 2 to 27 are A to Z, and 28
	 * is '#'. The array is public, static and mutable, so every instance shares it.
	 */
	public static String[] indexLetters = new String[] { 
		"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
		"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
	};
	
	private Paint textPaint = new Paint();
	private Paint dotPaint = new Paint();
	private int padding = 3;
	private int measuredHeight;
	private int measuredWidth; 
	private float letterWidth;
	/**
	 * Height of one label cell in pixels, set in onMeasure and read by onDraw.
	 */
	private float cellHeight;
	
	/**
	 * Index of the highlighted cell, or -1 when nothing is selected.
	 */
	private int selectedIndex = -1;
	private boolean pressed = false;
	
	private OnTouchLetterChangeListener listener;

	public ArrowSlideBar(Context context) {
		super(context);
		initPaints();
	}

	public ArrowSlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		// The padding is 3 raw pixels on every side and is not scaled by density; onDraw and
		// onMeasure read the same field.
		setPadding(padding, padding, padding, padding);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(R.color.text_color_ruler));
		textPaint.setTypeface(Typeface.MONOSPACE);
		// 13sp is converted to pixels for the current display, so the text size follows the user's
		// font scale.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(Color.WHITE);
		dotPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// The touch y is mapped in proportion to the whole view height. With height 580 and y 300,
		// 300/580*29 is about 15.0, which gives index 15 ('N'). Touches above or below the view
		// are clamped to the first or last cell below.
		int index = (int) (event.getY() / getHeight() * indexLetters.length);
		
		// 边界元素
		if (index < 0) {
			index = 0;
		} else if (index > indexLetters.length - 1) {
			index = indexLetters.length - 1;
		}

		int lastIndex = selectedIndex;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The selection only changes when a listener is set, so without one no dot is ever
			// drawn. Moving within the same cell sends nothing.
			if (lastIndex != index && listener != null && index >= 0 && index < indexLetters.length) {
				selectedIndex = index;
				listener.onLetterChanged(pressed, index, indexLetters[index]);
				
				invalidate();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			if (lastIndex != index) {
				// 首次按下
				
				if (listener != null && index >= 0 && index < indexLetters.length) {
					selectedIndex = index;
					listener.onLetterChanged(pressed, index, indexLetters[index]);
					
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL always notify with pressed false and clear the selection, even when the cell
			// did not change.
			pressed = false;
			selectedIndex = -1;
			if (listener != null && index >= 0 && index < indexLetters.length) {
				listener.onLetterChanged(pressed, index, indexLetters[index]);
			}
			invalidate();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view. Because
		// dispatchTouchEvent is overridden without calling super, onTouchEvent and any
		// OnTouchListener are skipped.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// 在焦点的背景色
		if (pressed) {
			// 聚焦时背景色
			canvas.drawColor(getResources().getColor(R.color.grayblack));
		} else {
			canvas.drawColor(getResources().getColor(R.color.transparent));
		}
		
		// 加个圆点(提示)
		dotPaint.setStrokeWidth(textPaint.measureText("W") * 3);

		// 每个字母 居中显示
		for (int i = 0; i < indexLetters.length; i ++) {
			
			// The field is overwritten for each label, so after the loop it holds the width of
			// '#'. Subtracting it from the view width and halving centers the label.
			letterWidth = textPaint.measureText(indexLetters[i]);
			
			float x = (measuredWidth - letterWidth) / 2;
			// y is the text baseline at the bottom of cell i. With cellHeight 20, cell 0 has its
			// baseline at 23 and cell 28 at 583.
			float y = cellHeight * (i + 1) + padding;
			
			// 画圆点
			if (selectedIndex == i) {
				// The dot is centered on the label horizontally and half a label width above the
				// baseline. With the round cap and a stroke three 'W' widths wide, it draws as a
				// disc of that diameter.
				canvas.drawPoint(x + letterWidth * 0.5f, y - letterWidth * 0.5f, dotPaint);
			}
			
			// 画字母
			canvas.drawText(indexLetters[i], x, y, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
	    if (specModeHeight == MeasureSpec.EXACTLY) {//match_parent , accurate(布局中写一个具体的数字)
	        measuredHeight = specSizeHeight;
	    } 
	    // This is integer division: with height 590, (590 - 6) / 29 gives 20, not 20.14. If the
	    // height mode is not EXACTLY, measuredHeight keeps its previous value, which is 0 on the
	    // first pass.
	    cellHeight = (measuredHeight - padding * 2) / indexLetters.length;
	    
		// 宽度
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
	    if (specModeWidth == MeasureSpec.EXACTLY) {//match_parent , accurate(布局中写一个具体的数字)
	    	measuredWidth = specSizeWidth;
	    } else {//wrap_content
	    	// letterWidth is measured here from the last entry, the same value onDraw leaves.
	    	letterWidth = textPaint.measureText(indexLetters[indexLetters.length - 1]);
	    	// The width is twice the padding plus 1.5 label widths. If '#' measures 8 px, that is
	    	// 6 + 12 = 18 px.
	    	measuredWidth = (int) (padding * 2 + 1.5 * letterWidth);
	    }		
	 
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	/**
	 * Only one listener is held, so a new call replaces the old one. Passing null stops all
	 * callbacks and selection changes.
	 */
	public void setOnTouchLetterChangeListenner(
			OnTouchLetterChangeListener listener) {
		this.listener = listener;
	}
}
