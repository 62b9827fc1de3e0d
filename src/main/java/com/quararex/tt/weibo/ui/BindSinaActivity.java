/*
 * Runs the Sina Weibo OAuth bind screen: a WebView loads the authorize URL, and when
 * BindSinaWebViewClient sees the redirect URL it calls handleBindUrl, which shows a binding dialog
 * and hands the URL to WeiboFacade. The outcome arrives through onResult, registered with
 * FriendDataNotifier in onCreate and removed in onDestroy. It is posted to BindSinaHandler, which
 * dismisses the dialog and either opens the success screen or shows a failure alert. Both the
 * alert's button and cancelling it close this activity.
 */
package com.quararex.tt.weibo.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.weibo.api.WeiboFacade;

public class BindSinaActivity extends BaseTTActivity implements ResultCallback, View.OnClickListener {

	private WebView webView;
	private ProgressDialog loadingDialog;
	private ProgressDialog bindingDialog;
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread constructing
	 * the activity; results posted from onResult are handled there.
	 */
	private Handler handler = new BindSinaHandler(this);
	
	private void initViews(){
		setContentView(R.layout.layout_bind_sina);
		
		webView = (WebView)findViewById(R.id.web);
	}
	
	/**
	 * The binding dialog goes up before the redirect is handed over, so it is already showing when
	 * BindSinaHandler dismisses it on the result.
	 */
	final void handleBindUrl(String url){
		showBindingDialog();
		WeiboFacade.handleRedirectUrl(url);
	}
	
	private void bindListeners(){
		((Button)findViewById(R.id.btn_title_back)).setOnClickListener(this);
	}
	
	private void setupWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BindSinaWebViewClient(this));
		webView.loadUrl(WeiboFacade.getAuthorizeUrl());
	}
	
	/**
	 * Any previous loading dialog is dismissed and dropped first, so repeated calls never stack
	 * two dialogs; exceptions thrown by dismiss are swallowed.
	 */
	private void showLoadingDialog(){
		if(loadingDialog != null){
			try{
				loadingDialog.dismiss();
			}
			catch(Exception e){
			}
			loadingDialog = null;
		}
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage(getResources().getString(R.string.bind_web_loading));
		loadingDialog.show();
	}
	
	/**
	 * Once the field is null, further calls do nothing, so the WebView client may call this after
	 * every finished page.
	 */
	final void dismissLoadingDialog(){
		if(loadingDialog != null){
			try{
				loadingDialog.dismiss();
			}
			catch(Exception e){
			}
			loadingDialog = null;
		}
	}
	
	/**
	 * Same replace-then-show pattern as showLoadingDialog, using the binding message.
	 */
	private void showBindingDialog(){
		if(bindingDialog != null){
			try{
				bindingDialog.dismiss();
			}
			catch(Exception e){
			}
			bindingDialog = null;
		}
		
		bindingDialog = new ProgressDialog(this);
		bindingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindingDialog.setMessage(getResources().getString(R.string.binding));
		bindingDialog.show();
	}
	
	final void dismissBindingDialog(){
		if(bindingDialog != null){
			try{
				bindingDialog.dismiss();
			}
			catch(Exception e){
			}
			bindingDialog = null;
		}
	}
	
	/**
	 * Both the OK button and cancelling the dialog end the activity, so a failed bind always
	 * leaves this screen.
	 */
	final void showBindFailedDialog(){
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
        builder.setTitle(R.string.binding_failed_title);
        builder.setMessage(R.string.binding_failed);
        
        builder.setPositiveButton(R.string.alert_dialog_ok, new BindSinaFinishClickListener(this));
        
        builder.setOnCancelListener(new BindSinaCancelListener(this));

        builder.create().show();
	}
	
	@Override
	public void onResult(int resultType, int errorCode, Object value) {
		switch(resultType){
		// Sina bind result
		case 32837:{
			// value must be a Boolean here: any other type fails the cast, and null throws
			// NullPointerException on unboxing. The flag goes into the Bundle under bSuccess, the
			// key BindSinaHandler reads.
			Message msg = handler.obtainMessage(resultType);
			Bundle data = new Bundle();
			data.putBoolean("bSuccess", (Boolean)value);
			msg.setData(data);
			handler.sendMessage(msg);
			break;
		}
		// Other result types delivered by the notifier are ignored.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the WebView starts loading, so this activity is already listening by
		// the time a redirect starts the bind.
		FriendDataNotifier.registerObserver(this);
		initViews();
		bindListeners();
		setupWebView();
		// The loading dialog is dismissed by the WebView client in onPageFinished.
		showLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		// Stops any pending load before unregistering, so no late redirect starts a bind after
		// teardown has begun.
		webView.stopLoading();
		FriendDataNotifier.unRegisterObserver(this);
		super.onDestroy();
	}
	
}
