package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.tt.service.NetWork;

/**
 * A needle meter of the microphone level during the sound test. Once setRecorder has been called,
 * it reads the level of the network client's audio test and redraws itself while shown.
 */
public class VUMeter extends View {

	private static final float PIVOT_RADIUS = 3.5f;
	private static final float MIN_ANGLE = (float) Math.PI / 8;
	private static final float MAX_ANGLE = (float) Math.PI * 7 / 8;
	private static final int MAX_LEVEL = 32768;
	private static final long REFRESH_MS = 70;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mPolling;
	private float mCurrentAngle;

	public VUMeter(Context context) {
		this(context, null);
	}

	public VUMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mShadow.setColor(Color.argb(60, 0, 0, 0));
		mCurrentAngle = MIN_ANGLE;
	}

	public void setRecorder() {
		mPolling = true;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		mPolling = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float angle = MIN_ANGLE;
		if (mPolling) {
			int level = Math.max(0, Math.min(NetWork.AudioTestGetLevel(), MAX_LEVEL));
			angle += (MAX_ANGLE - MIN_ANGLE) * level / MAX_LEVEL;
		}
		// The needle rises at once and falls back slowly.
		if (angle > mCurrentAngle) {
			mCurrentAngle = angle;
		} else {
			mCurrentAngle = Math.max(angle, mCurrentAngle - 0.18f);
		}

		float w = getWidth();
		float h = getHeight();
		float pivotX = w / 2;
		float pivotY = h - PIVOT_RADIUS - 10;
		float length = h * 4 / 5;
		float x0 = pivotX - length * (float) Math.cos(mCurrentAngle);
		float y0 = pivotY - length * (float) Math.sin(mCurrentAngle);

		canvas.drawLine(x0 + 2, y0 + 2, pivotX + 2, pivotY + 2, mShadow);
		canvas.drawCircle(pivotX + 2, pivotY + 2, PIVOT_RADIUS, mShadow);
		canvas.drawLine(x0, y0, pivotX, pivotY, mPaint);
		canvas.drawCircle(pivotX, pivotY, PIVOT_RADIUS, mPaint);

		if (mPolling) {
			postInvalidateDelayed(REFRESH_MS);
		}
	}
}
