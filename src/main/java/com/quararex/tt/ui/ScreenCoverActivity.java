/*
 * Full-screen cover shown while the call controller says a black screen is wanted. It adds itself
 * as a controller event handler in onCreate and removes itself in onDestroy, so call events reach
 * it only while it exists. It finishes at once if the black screen is not wanted, on event 10, or
 * on event 12 when the controller no longer wants it.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.util.AppLogger;

public class ScreenCoverActivity extends Activity implements CallDateListener{

	private static final String TAG  = "ScreenCoverActivity";
	public static boolean mbRegister = false;
	public static String mScreenCoverFinshAction = "com.quararex.tt.ScreenCoverActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.debug(TAG, " onCreate:" + this);
		
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);
		
		CallSession oCallSession = CallCenter.getCallController();
		oCallSession.addEventHandler(this);
		boolean bShowBlackScreen = oCallSession.isShowBlackScreen();
		AppLogger.debug(TAG, "onCreate bShowBlackScreen = "+bShowBlackScreen);
		if(!bShowBlackScreen){
			// finish() does not end onCreate, so the volume stream is still set and onDestroy
			// later removes the handler added above.
			finish();
		}
		
		// Hardware volume keys adjust the voice-call stream while this cover is in front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}
	
	@Override
	protected void onDestroy() {
		AppLogger.debug(TAG, " onDestroy:" + this);
		super.onDestroy();
		CallCenter.getCallController().removeEventHandler(this);
	}
	
	@Override
	public void onCallDateEvent(int state) {
		if(state == 10){
			finish();
		}else if(state == 12){
			boolean bShowBlackScreen = CallCenter.getCallController().isShowBlackScreen();
			AppLogger.debug(TAG, "onCallDateEvent bShowBlackScreen = "+bShowBlackScreen);
			if(!bShowBlackScreen){
				finish();
			}
		}
	}
	
}
