/*
 * Lets the user place a button on screen and saves where it sits. onCreate records the screen size
 * in pixels and attaches the check and touch listeners. onResume estimates the button's size,
 * restores the saved left and top (or a default), and applies them as layout margins. onPause
 * saves left, top and a right edge built from the width found in onResume, and the listeners,
 * given this activity, can reach these package-visible fields.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;

public class LocationPosActivity extends Activity
{
	int top;
	int left;
	int lastX;
	int lastY;
	int screenWidth;
	int screenHeight;
	int viewWidth;
	int viewHeight;
	Button buttonView;
	private CheckBox checkBox;
	boolean isChecked = false;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.layout_settings_locationpos );
		buttonView =(Button)findViewById( R.id.dragview );
		checkBox = (CheckBox) findViewById( R.id.check );
		
		// 初始化
		DisplayMetrics dm = getResources().getDisplayMetrics();
		//获取屏幕宽度
		screenWidth = dm.widthPixels;
		//获取屏幕高度
		screenHeight = dm.heightPixels;
		
		// 监听事件
		checkBox.setOnCheckedChangeListener( new LocationCheckListener( this ) );
		buttonView.setOnTouchListener( new LocationTouchListener(this, dm) );
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// The right edge is left plus the estimated width, e.g. left 470 and width 139 give 669.
		int buttonViewRight = left + viewWidth;
		AppSettings.getInstance().savePosition( left, top, buttonViewRight );
   		
		ActivityUtils.onActivityPause(this);
	}
	
	@Override
	public void onResume() {
		ActivityUtils.onActivityResume();
		super.onResume();
		
		//获取需要移动的浮动按钮的宽和高
		int  buttonHeight = buttonView.getBackground().getIntrinsicHeight();
		int  buttonWidth = buttonView.getBackground().getIntrinsicWidth();
		
		Paint p = new Paint();
		p.setTextSize( buttonView.getTextSize() );
		float fTextWide = p.measureText( getResources().getString( 
				R.string.setting_location_position_btn ) );
		// The width is the background width plus the truncated label width minus one, e.g. 40 +
		// (int)100.7 - 1 = 139.
		buttonWidth += ( int )fTextWide - 1;
		
		viewWidth = buttonWidth;// 设置控件的宽
		viewHeight = buttonHeight;// 设置控件的高
		
		// 当前位置
		left = AppSettings.getInstance().getPositionLeft();
		top = AppSettings.getInstance().getPositionTop();
		// A negative stored value counts as unset, so the button is centred horizontally and
		// placed a fifth of the way down, e.g. on a 1080x1920 screen with width 139, left = 470
		// and top = 384.
		if ( left < 0 || top < 0  ) {
			left = (screenWidth - viewWidth) / 2;
			top = screenHeight / 5;
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		buttonView.setLayoutParams( layoutParams );
	}
}
