/*
 * Shows an authorization web page inside a translucent, title-less dialog and reports the outcome
 * to a WeiboAuthListener. onCreate builds the views in order: a transparent full-screen root, a
 * loading ProgressDialog, a WebView loading the auth URL inside a bordered container, and a close
 * button near that container's top-left corner. handleRedirectUrl turns a redirect URL's
 * parameters into onComplete or onWeiboException, and the back key reports onCancel. isDetached is
 * set on detach and cleared on attach, and dismiss() does nothing while it is set.
 */
package com.sina.weibo.sdk.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 该类定义了微博 Dialog，以 Dialog 方式显示认证页。
 *
 */
public class WeiboDialog extends Dialog {

	/**
	 * webViewContainer holds the WebView and sits inside rootContainer, the transparent full-screen root built in initWindow().
	 */
	private RelativeLayout webViewContainer;
	private RelativeLayout rootContainer;
	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;
	private String authUrl;
	
	ProgressDialog loadingDialog;
	WebView webView;
	private Context context;
	WeiboAuth weiboAuth;
	WeiboAuthListener listener;
	
	boolean isDetached = false;

	public WeiboDialog(Context context, String url, WeiboAuthListener listener,
			WeiboAuth weiboAuth) {
		super(context, theme);
		this.authUrl = url;
		this.listener = listener;
		this.context = context;
		this.weiboAuth = weiboAuth;
	}

	/**
	 * FEATURE_NO_TITLE has to be requested before any content is added, which is why it comes
	 * first here and why onCreate calls initWindow() first; SOFT_INPUT_ADJUST_RESIZE lets the
	 * window shrink when the keyboard opens.
	 */
	private void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(0, 0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		rootContainer = new RelativeLayout(getContext());
		rootContainer.setBackgroundColor(0x00000000);

		addContentView(rootContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}
	
    /**
     * Reads error, error_code and error_description from the Bundle that Utility.parseUrl builds.
     * Only the first two decide the outcome, so a URL carrying just error_description still goes
     * to onComplete with the whole Bundle. A URL with error_code=1 and no description yields an
     * exception built from code "1", the error value and a null description.
     */
    final void handleRedirectUrl(String url) {
    	
    	Bundle values = com.sina.weibo.sdk.utils.Utility.parseUrl(url);

        String error = values.getString("error");
        String error_code = values.getString("error_code");
        String errorDescription = values.getString("error_description");
        
        if ( error == null && error_code == null )
        	listener.onComplete(values);
        else 
        	listener.onWeiboException(new com.sina.weibo.sdk.exception.WeiboAuthException(error_code, error, errorDescription));
    }

	/**
	 * Only created here; dismiss() closes it if it is showing.
	 */
	private void initLoadingDialog() {
		loadingDialog = new ProgressDialog(getContext());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage(com.sina.weibo.sdk.utils.ResourceManager.getString(context, com.sina.weibo.sdk.utils.ResourceManager.LOADING));
	}

	/**
	 * The web view sits 10 dp inside its container, and the container is inset from the root by
	 * half the close icon's width plus 1 on the left, right and bottom, and by 25 dp at the top.
	 * With density 2 and a 40 px icon, the web view inset is 20 px, the container's side margins
	 * are 21 px and its top margin is 50 px.
	 */
	private void initWebView() {
		webViewContainer = new RelativeLayout(getContext());
		
		// webView
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new WeiboDialogWebViewClient(this));
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.INVISIBLE);
		
		com.sina.weibo.sdk.utils.c.a(context, authUrl);
		webView.loadUrl(authUrl);

		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int margin = (int) (dm.density * 10);
		webViewParam.setMargins(margin, margin, margin, margin);
		
		Drawable background = com.sina.weibo.sdk.utils.ResourceManager.getNinePatchDrawable(context, 1);
		webViewContainer.setBackgroundDrawable(background);
		webViewContainer.addView(webView, webViewParam);
		webViewContainer.setGravity(Gravity.CENTER);

		margin = com.sina.weibo.sdk.utils.ResourceManager.getDrawable(context, com.sina.weibo.sdk.utils.ResourceManager.CLOSE).getIntrinsicWidth() / 2 + 1;
		layoutParam.setMargins(margin, (int) (25 * dm.density), margin, margin);
		
		rootContainer.addView(webViewContainer, layoutParam);
	}

	private void initCloseButton() {
		ImageView closeButton = new ImageView(context);
		Drawable closeDrawable = com.sina.weibo.sdk.utils.ResourceManager.getDrawable(context, com.sina.weibo.sdk.utils.ResourceManager.CLOSE);
		closeButton.setImageDrawable(closeDrawable);
		closeButton.setOnClickListener(new WeiboDialogCloseListener(this));
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This assumes initWebView() has already added webViewContainer with layout params; otherwise this cast yields
		// null.
		RelativeLayout.LayoutParams webContainerParam = (RelativeLayout.LayoutParams) webViewContainer
				.getLayoutParams();
		{
			// Centres the icon on the container's top-left corner, then shifts it 5 px inward: a
			// container left margin of 21 with a 40 px icon gives 21 - 20 + 5 = 6, and a top
			// margin of 50 with a 40 px tall icon gives 50 - 20 + 5 = 35.
			rlParam.leftMargin = webContainerParam.leftMargin
					- closeDrawable.getIntrinsicWidth() / 2 + 5;
			rlParam.topMargin = webContainerParam.topMargin
					- closeDrawable.getIntrinsicHeight() / 2 + 5;
		}
		rootContainer.addView(closeButton, rlParam);
	}

	@Override
	public void dismiss() {
		
		// Once detached, a late dismiss() skips both closing the loading dialog and
		// super.dismiss().
		if ( !isDetached ) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			super.dismiss();
		}
		
	}

	@Override
	public void onAttachedToWindow() {
		// Cleared before calling super, so a dialog that is attached again can be dismissed again.
		isDetached = false;
		super.onAttachedToWindow();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// listener may be null here, so the listener is notified only when one was given.
		if ( listener != null )
			listener.onCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initWindow() creates rootContainer, initWebView() adds webViewContainer to
		// rootContainer, and initCloseButton() reads webViewContainer's layout params.
		initWindow();
		initLoadingDialog();
		initWebView();
		initCloseButton();
	}

	@Override
	public void onDetachedFromWindow() {

		// The WebView is detached before destroy(), then webView is nulled so a repeated detach skips
		// this block.
		if ( webView != null ) {
			webViewContainer.removeView(webView);
			
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		isDetached = true;
		super.onDetachedFromWindow();
	}
}
