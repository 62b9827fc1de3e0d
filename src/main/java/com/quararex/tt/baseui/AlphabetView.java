/*
 * Draws a vertical strip of index letters from the static alphabetList and reports which letter
 * the finger is over. initList must supply a non-empty array before the view draws or handles
 * touches, because drawing and hit-testing both divide the view height into one equal slot per
 * entry. A touch maps its y position to a slot, keeps it in currentIndex so onDraw highlights that
 * letter, and calls the listener only when the slot changes. onMeasure takes the parent's exact
 * height or an 800 px default, and picks a width from that height when the width is not fixed.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.ui.SelectCountryCodeActivity;

/**
 * 自定义View类，滚动条
 */
public class AlphabetView extends View {
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Static, so every instance shares the array set by initList; entries are drawn top to bottom
	 * in array order.
	 */
	public static String[] alphabetList = {}; // 所有字母
	/**
	 * Any value from 0 to length-1 is drawn in selectColor and fake bold; -1 highlights nothing.
	 */
	private int currentIndex = -1; // 当前滚动到的index,-1为看不到x
	private Paint paint = new Paint();
	private boolean isShowSearchIcon = true; // 是否自动添加查找字母
	private Context mContext;

	/*
	 * 滚动条默认颜色
	 */
	private int defaultColor = Color.parseColor("#6a737d");

	/*
	 * 选中后的颜色
	 */
	private int selectColor = Color.parseColor("#3399ff");

	// 初始宽与高
	private int rulerWidth = 80;
	private int rulerHeight = 800;

	/*
	 * 网格高度
	 */
	private float grdHeight;

	/**
	 * 回调接口类
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	/**
	 * 配置列表
	 */
	public static void initList(String[] list) {
		alphabetList = list;
	}

	public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AlphabetView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 重写这个方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// Integer slot height; with 800 px and 26 entries each slot is 30 px, and each baseline
		// sits at the bottom of its slot, stepY * (i + 1).
		int stepY = height / alphabetList.length;

		for (int i = 0; i < alphabetList.length; ++i) {
			paint.setColor(defaultColor);

			paint.setAntiAlias(true);// 抗锯齿
			paint.setTypeface(Typeface.MONOSPACE);

			// Integer arithmetic runs before the float conversion: 800 * 5 / 6 / 26 goes 4000,
			// 666, 25, so the size depends on rulerHeight, not on the entry count.
			float size = rulerHeight * 5 / 6 / 26;
			paint.setTextSize(size);

			if (i == currentIndex) {
				paint.setColor(selectColor);
				paint.setFakeBoldText(true);
			}

			float xPos = width / 2 - paint.measureText(alphabetList[i]) / 2;

			canvas.drawText(alphabetList[i], xPos, stepY * i + stepY, paint);

			// Reset so the selection colour and bold set for one letter do not carry over to the
			// next.
			paint.reset();
		}
	}

	/**
	 * 触摸监听
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = currentIndex;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Slot under the finger scaled by list length: y 100 in an 800 px view with 26 entries
		// gives 3.25, truncated to 3; touches outside the view give out-of-range values that the
		// bounds checks below ignore.
		final int c = (int) (y / getHeight() * alphabetList.length);

		switch (action) {
		// Release clears the highlight and background without notifying the listener.
		case MotionEvent.ACTION_UP:
			currentIndex = -1;
			this.setBackgroundDrawable(null);
			invalidate();
			break;

		case MotionEvent.ACTION_DOWN:

			// With no listener the index is never updated, so no letter is highlighted either.
			if (oldIndex != c && listener != null) {
				if (c >= 0 && c < alphabetList.length) {
					listener.onTouchingLetterChanged(alphabetList[c]);
					currentIndex = c;
					// Only the first touch sets the grey background; moves keep it until release
					// removes it.
					setBackgroundColor(mContext.getResources().getColor(R.color.grayblack));
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:

			if (oldIndex != c && listener != null) {
				if (c >= 0 && c < alphabetList.length) {
					listener.onTouchingLetterChanged(alphabetList[c]);
					currentIndex = c;
					invalidate();
				}
			}

			break;
		default:
			break;
		}
		// Every event is consumed, so the view receives the whole gesture through to release.
		return true;
	}

	/*
	 * 测量滚动条宽和高
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量高度
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightValue = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			rulerHeight = heightValue;
		}

		// Slot estimate uses SelectCountryCodeActivity's list length and subtracts 6 px: 800 px
		// and 26 entries give 30.54.
		grdHeight = (rulerHeight - 6.0F) / SelectCountryCodeActivity.alphabetList.length; // 高度估计

		// 测量宽度
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthValue = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			rulerWidth = widthValue;
		} else {
			// Width is two slots plus 3 px; with the 30.54 above this is 64.
			rulerWidth = (int) (grdHeight * 2 + 3);
		}

		this.setMeasuredDimension(rulerWidth, rulerHeight);
	}

	/**
	 * 设置颜色
	 */
	protected void setDefaultColor(int color) {
		this.defaultColor = color;
	}

	/**
	 * 设置选择颜色
	 */
	protected void setSelectColor(int color) {
		this.selectColor = color;
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 设置是否显示界面搜索字母
	 * 
	 * @param isShowSearchIcon
	 */
	public void setShowSearchIcon(boolean isShowSearchIcon) {
		this.isShowSearchIcon = isShowSearchIcon;
	}
}
