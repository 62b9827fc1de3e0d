/*
 * Shows a small text overlay, laid out from R.layout.locationview, in its own window that takes no
 * touches or focus. Display and removal run as Runnables on a Handler bound to the constructing
 * thread's Looper. callShowView adds the window after half a second and schedules its removal,
 * while callRemoveView cancels both and removes it at once. The position comes from getPosition.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.util.AppSettings;

public class LocationView {
	WindowManager mWindowManager;
    View mView;
    private TextView mTextView;
    final WindowManager.LayoutParams mLayoutParams;
    private Context mContext;
    private Handler mHandler;
	
    private Runnable mShowView;
    private Runnable mRemoveView;
    
	private class ShowViewRunnable implements Runnable{

		@Override
		public void run() {
			// Adding only when the view has no parent keeps a repeated show from adding it twice;
			// removal checks the opposite for the same reason.
			if(mView!=null && mView.getParent()==null)
			{
				Point position=getPosition(mView);
				mLayoutParams.x = position.x;
				mLayoutParams.y = position.y;	
				mWindowManager.addView(mView, mLayoutParams);
			}
		}
		
	}
	
    private class RemoveViewRunnable implements Runnable{
		@Override
		public void run() {
			if((mView!=null) && mView.getParent()!=null)
			{
				mWindowManager.removeView(mView);
			}
		}
	}
    
	public LocationView(Context context,String info){
		mContext = context;
		mLayoutParams = new WindowManager.LayoutParams();
		
		mHandler = new Handler();
		
		mShowView = new ShowViewRunnable();
		mRemoveView = new RemoveViewRunnable();
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		
		LayoutInflater inflate = LayoutInflater.from(mContext);
		mView = inflate.inflate(R.layout.locationview, null);
		mTextView = (TextView) mView.findViewById(R.id.TextViewInfo);
		
		mWindowManager = (WindowManager) (mContext.getSystemService("window"));
	}
	
	public final void callRemoveView(){
		mHandler.removeCallbacks(mShowView);
		mHandler.removeCallbacks(mRemoveView);
		mHandler.post(mRemoveView);
	}

	/**
	 * Each call replaces any pending removal, so the last delay wins. For example, a delay of 6000
	 * keeps the overlay up about 5.5 seconds after it appears at 500.
	 */
	public final void callShowView(Long delayTime){
		mHandler.postDelayed(mShowView, 500);	
		
		mHandler.removeCallbacks(mRemoveView);
		mHandler.postDelayed(mRemoveView, delayTime);
	}
	
	/**
	 * Measures the view up to 1000 pixels each way, then picks x from the left and right edges
	 * stored in AppSettings. With no stored position, a 1080-wide screen and a 400-wide view give
	 * xLeft 340 and xRight 740. The center of 540 matches the screen middle, so x stays 340. A
	 * stored span of 600 to 1000 centers at 800, so a 300-wide view gets x 700.
	 */
	public Point getPosition(View view){
		Point position = new Point();
		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		final int screenWidth = metrics.widthPixels;
		final int screenHeight = metrics.heightPixels;
		
		view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
		
		int viewWidth = view.getMeasuredWidth();
		int viewHeight = view.getMeasuredHeight();
		
		int xLeft = AppSettings.getInstance().getX();
		int yTop = AppSettings.getInstance().getY();
		int xRight = AppSettings.getInstance().getRight();;
		
		// no stored position: center horizontally in the upper fifth of the screen
		if(xLeft>=0 && yTop>=0)
		{			
		}else{
			xLeft = (screenWidth - viewWidth) /2;
			yTop = screenHeight/5;
			xRight = xLeft +viewWidth;
		}
		
		int centerRectX = (xRight - xLeft)/2 + xLeft;
		int halfWidth1 = screenWidth/2;
		if(Math.abs(centerRectX - halfWidth1)<=1)
		{
			centerRectX = screenWidth/2 - viewWidth/2;
		}	
		else if(centerRectX > screenWidth/2)
		{
			centerRectX = xRight - viewWidth;			
		}
		else
		{		
			centerRectX = xLeft;
		}
		
		position.x = centerRectX;
		position.y = yTop;
		return position;
	}
	
	public final void setLocText(String text){
		mTextView.setText(text);
	}
}
