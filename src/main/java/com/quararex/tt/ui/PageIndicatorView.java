/*
 * Draws a centred row of page dots, one per page, with the current page drawn from a different
 * image. setTotalPage sets how many dots there are and pulls the current page back into range;
 * setCurrentPage accepts only a changed, in-range value and then requests a redraw.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.tt.R;

public class PageIndicatorView extends View {
	/**
	 * -1 means no page is current, so no dot is highlighted until setCurrentPage runs.
	 */
	private int mCurrentPage = -1;
	private int mTotalPage = 0;

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		Rect rect = new Rect();
		getDrawingRect(rect);

		// Decoded only to size the dots; each dot's own image is decoded again inside the loop.
		Bitmap drawable = BitmapFactory.decodeResource(getResources(),
				R.drawable.emotion_dot_normal);

		if (drawable != null) {
			int width = drawable.getWidth();
			int height = drawable.getHeight();
			// dots are centred horizontally with a 5px gap between them
			int all_width = mTotalPage * width + (mTotalPage - 1) * 5;
			int offsetX = (rect.width() - all_width) / 2;
			int offsetY = (rect.height() - height) / 2;
			for (int i=0; i<mTotalPage; ++i) {
				
				int resId = i == mCurrentPage 
					? R.drawable.emotion_dot_current 
					: R.drawable.emotion_dot_normal;

				Bitmap btp = BitmapFactory.decodeResource(getResources(), resId);
				
				Rect to = new Rect();
				to.left = offsetX;
				to.top = offsetY;
				to.right = offsetX + width;
				to.bottom = offsetY + height;
				
				canvas.drawBitmap(btp, null, to, paint);
				offsetX += width + 5;
			}
		}
	}

	public void setCurrentPage(int value) {
		if (value < 0 || value >= mTotalPage || mCurrentPage == value) {
			return;
		}

		mCurrentPage = value;
		invalidate();
	}

	public void setTotalPage(int value) {
		mTotalPage = value;
		// For example, current page 4 with a new total of 3 becomes 2; a total of 0 leaves -1.
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = mTotalPage - 1;
		}
	}
}
