/*
 * Shows the account just bound, with its @ screen name and large avatar, plus a switch that
 * decides whether finishing the page follows the official account through WeiboFacade. The user
 * info comes from the intent extra "info". The avatar loads from the local cache when present;
 * otherwise HeadPicDownloadThread fetches it and BindSuccessHeadHandler reloads the image on the
 * main thread. switchOn is shared with BindSuccessSwitchListener, which keeps it in step with the
 * switch.
 */
package com.quararex.tt.weibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.MsgPageLoadTask;
import com.quararex.tt.weibo.api.WeiboFacade;
import com.quararex.tt.weibo.api.WeiboHttp;
import com.quararex.tt.weibo.api.WeiboUserInfo;

public class BindSuccessAvtivity extends BaseTTActivity implements View.OnClickListener {
	
	private SlipButton switchButton;
	/**
	 * Starts true and seeds initSwitchState, so the follow option is on unless the user turns it
	 * off.
	 */
	boolean switchOn = true;
	ImageView iconView;
	private TextView nameView;
	
	WeiboUserInfo userInfo;
	
	MsgPageLoadTask imageLoader;
	
	Handler handler = new BindSuccessHeadHandler(this);
		  
	private void initViews(){
		setContentView(R.layout.layout_bind_success);
		
		switchButton = (SlipButton)findViewById(R.id.slipbtn_switcher);
		switchButton.setImageResource(R.drawable.bkg_switch_on, R.drawable.bkg_switch_off, 0);
		switchButton.initSwitchState(switchOn);
		View relationView = findViewById(R.id.layout_add_focus);
		switchButton.setRelationClickView(relationView);
		
		nameView = (TextView) findViewById(R.id.textview_name);
		iconView = (ImageView)findViewById(R.id.imageview_icon);
	}
	
	private void bindListeners(){
		((Button)findViewById(R.id.btn_finish)).setOnClickListener(this);
		switchButton.setOnSwitchListener(new BindSuccessSwitchListener(this));
	}
	
	private void loadUserInfo(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle data = intent.getExtras();
			if(data != null){
				userInfo = (WeiboUserInfo)data.getSerializable("info");
			}
		}
		imageLoader = new MsgPageLoadTask(this);
		// Without an info extra, the name and avatar keep their layout defaults and no download
		// starts.
		if(userInfo != null){
			String name = "@" + userInfo.screenName;
			nameView.setText(name);
			// The flag true is also passed by HeadPicDownloadThread and by
			// BindSuccessHeadHandler's path lookup; keep all three matching so they refer to the
			// same cached picture.
			if(WeiboHttp.isPicCached(userInfo.avatarLarge, true)){
				String path = WeiboHttp.getPicPath(userInfo.avatarLarge, true);
				imageLoader.loadImage(iconView, path);
			}
			else{
				downloadHeadPic();
			}
		}
	}
	
	private void downloadHeadPic(){
		// The thread is named after the class plus "#downloadHeadPic", for example
		// "com.quararex.tt.weibo.ui.BindSuccessAvtivity#downloadHeadPic".
		new HeadPicDownloadThread(this, BindSuccessAvtivity.class.getCanonicalName() + "#downloadHeadPic").start();
	}
	
	/**
	 * The follow request depends on the switch state at the moment the finish button is pressed;
	 * the activity finishes either way.
	 */
	private void closePage(){
		if(switchOn){
			WeiboFacade.followOfficialAccount();
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_finish:
			closePage();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		bindListeners();
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		// Null checks let onDestroy complete even if setup never reached these fields.
		if(switchButton != null){
			switchButton.recycle();
		}
		if(imageLoader != null){
			imageLoader.release();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// imageLoader exists once onCreate has run loadUserInfo; the loader is resumed before the
		// superclass call.
		if(imageLoader != null){
			imageLoader.resume();
		}
		super.onResume();
	}

}
