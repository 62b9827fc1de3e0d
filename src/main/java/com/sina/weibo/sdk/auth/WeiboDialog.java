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
	 * c_3 holds the WebView and sits inside b, the transparent full-screen root built in a().
	 */
	private RelativeLayout c_3;
	private RelativeLayout b;
	private static int j = android.R.style.Theme_Translucent_NoTitleBar;
	private String g_3;
	
	ProgressDialog d_3;
	WebView e;
	private Context a;
	WeiboAuth i;
	WeiboAuthListener h;
	
	/**
	 * Set once the dialog leaves its window, so that dismiss() does nothing after teardown.
	 */
	boolean f = false;

	public WeiboDialog(Context context, String url, WeiboAuthListener listener,
			WeiboAuth callback) {
		super(context, j);
		this.g_3 = url;
		this.h = listener;
		this.a = context;
		this.i = callback;
	}

	private void a() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(0, 0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		b = new RelativeLayout(getContext());
		b.setBackgroundColor(0x00000000);

		addContentView(b, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}
	
    /**
     * Success is reported only when both error and error_code are absent; any other case builds an
     * error from the three values.
     */
    final void a(String url) {
    	
    	Bundle values = com.sina.weibo.sdk.utils.Utility.parseUrl(url);

        String error = values.getString("error");
        String error_code = values.getString("error_code");
        String errorDescription = values.getString("error_description");
        
        if ( error == null && error_code == null )
        	h.onComplete(values);
        else 
        	h.onWeiboException(new com.sina.weibo.sdk.exception.WeiboAuthException(error_code, error, errorDescription));
    }

	private void b() {
		d_3 = new ProgressDialog(getContext());
		d_3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_3.setMessage(com.sina.weibo.sdk.utils.ResourceManager.getString(a, 1));
	}

	private void c() {
		c_3 = new RelativeLayout(getContext());
		
		// webView
		e = new WebView(getContext());
		e.getSettings().setJavaScriptEnabled(true);
		e.getSettings().setSavePassword(false);
		e.setWebViewClient(new WeiboDialogWebViewClient(this));
		e.requestFocus();
		e.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		e.setVisibility(View.INVISIBLE);
		
		com.sina.weibo.sdk.utils.c.a(a, g_3);
		e.loadUrl(g_3);

		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 10 dp per side, e.g. density 2.0 gives 20 px.
		int margin = (int) (dm.density * 10);
		webViewParam.setMargins(margin, margin, margin, margin);
		
		Drawable background = com.sina.weibo.sdk.utils.ResourceManager.getNinePatchDrawable(a, 1);
		c_3.setBackgroundDrawable(background);
		c_3.addView(e, webViewParam);
		c_3.setGravity(Gravity.CENTER);

		// Half the close icon's width plus 1 px, e.g. a 40 px icon gives 21 px, leaving room for
		// the icon centred on the container's corner.
		margin = com.sina.weibo.sdk.utils.ResourceManager.getDrawable(a, 2).getIntrinsicWidth() / 2 + 1;
		layoutParam.setMargins(margin, (int) (25 * dm.density), margin, margin);
		
		b.addView(c_3, layoutParam);
	}

	private void d() {
		ImageView closeButton = new ImageView(a);
		Drawable closeDrawable = com.sina.weibo.sdk.utils.ResourceManager.getDrawable(a, 2);
		closeButton.setImageDrawable(closeDrawable);
		closeButton.setOnClickListener(new WeiboDialogCloseListener(this));
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This assumes c() has already added c_3 with layout params; otherwise this cast yields
		// null.
		RelativeLayout.LayoutParams webContainerParam = (RelativeLayout.LayoutParams) c_3
				.getLayoutParams();
		{
			// Centres the icon on the container's top-left corner, nudged 5 px inward, e.g. margin
			// 21 and width 40 give 21 - 20 + 5 = 6.
			rlParam.leftMargin = webContainerParam.leftMargin
					- closeDrawable.getIntrinsicWidth() / 2 + 5;
			rlParam.topMargin = webContainerParam.topMargin
					- closeDrawable.getIntrinsicHeight() / 2 + 5;
		}
		b.addView(closeButton, rlParam);
	}

	@Override
	public void dismiss() {
		
		if ( !f ) {
			if (d_3 != null && d_3.isShowing())
				d_3.dismiss();
			super.dismiss();
		}
		
	}

	@Override
	public void onAttachedToWindow() {
		// Re-enables dismiss() if the dialog is attached again.
		f = false;
		super.onAttachedToWindow();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// h may be null here, so the listener is notified only when one was given.
		if ( h != null )
			h.onCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: a() creates b, c() adds c_3 to b, and d() reads c_3's layout params.
		a();
		b();
		c();
		d();
	}

	@Override
	public void onDetachedFromWindow() {

		// The WebView is detached before destroy(), then e is nulled so a repeated detach skips
		// this block.
		if ( e != null ) {
			c_3.removeView(e);
			
			e.stopLoading();
			e.removeAllViews();
			e.destroy();
			e = null;
		}
		f = true;
		super.onDetachedFromWindow();
	}
}
