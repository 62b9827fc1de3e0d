/*
 * Shows a chooser for how to call the number passed in the "NUMBER" extra, and hands that number
 * back to the caller with a result code picked by the tapped button. onCreate reads the number and
 * routes all three buttons to onClick.
 */
package com.quararex.tt.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.quararex.tt.R;

public class CallChooserActivity extends Activity 
 implements   View.OnClickListener {

	private  String mNum;
	 
	public void exitAnimation() {
		Animation animation = AnimationUtils.loadAnimation(CallChooserActivity.this,
				R.anim.exit_anim);
		RelativeLayout layout = (RelativeLayout) this
				.findViewById(R.id.call_chooser_screen);
		// A color of 0 is fully transparent, so only the layout is seen sliding out.
		layout.setBackgroundColor(0);
		// Stops a second cancel tap from restarting the exit animation.
		layout.findViewById(R.id.btn_cancel).setClickable(false);
		animation.setAnimationListener(new CallChooserAnimationListener(
				CallChooserActivity.this));
		animation.setFillAfter(true);
		layout.startAnimation(animation);
		
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.putExtra("NUMBER", mNum);
		switch (v.getId()) {
		case R.id.btn_tt_call:
			// Result codes 12 and 13 tell the caller which call button was chosen; both intents
			// carry the number.
			this.setResult(12, i);
			finish();
			break;
		case R.id.btn_sys_call:
			this.setResult(13, i);
			finish();
			break;
		case R.id.btn_cancel:
			// Cancel does not call finish here; the activity stays open while exitAnimation runs.
			this.setResult(RESULT_CANCELED, i);
			exitAnimation();
			break;
		}
		
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_call_chooser);
		Intent intent = getIntent();
		mNum=intent.getStringExtra("NUMBER");
		this.findViewById(R.id.btn_tt_call).setOnClickListener(this);
		this.findViewById(R.id.btn_sys_call).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
	}
 

}
