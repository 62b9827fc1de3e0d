/*
 * Shows a remote app-listing page in a WebView and connects it to a local APK download system.
 * onCreate builds the start URL from intent extras, falling back to manifest meta-data, and loads
 * it when the network is up. It also registers a receiver for "com.renvanex.sdk.state.change"
 * broadcasts. The page calls back through the "bfsdk" JavaScript object to start or stop
 * downloads, install or open apps, and query their states. Download state flows from the receiver
 * through notifyChange and mHandler into the page's onStateChanged script. Links to other hosts
 * are handed to an external ACTION_VIEW intent.
 */
package com.renvanex.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.download2.ServerUrls;
import com.renvanex.sdk.dao.DownloadDao;
import com.renvanex.sdk.download.ApkInfo;
import com.renvanex.sdk.download.Constants;
import com.renvanex.sdk.download.DownloadManager;
import com.renvanex.sdk.download.DownloadService;
import com.renvanex.sdk.download.MResource;
import com.renvanex.sdk.utils.BFSdk;
import com.renvanex.sdk.utils.LogManager;
import com.renvanex.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity{
	WebView mWebView ;
	ProgressBar progressbar;
	private LinearLayout mNetErrorLayout ;
	private Button refreshBtn ;
	TextView mTitleText ;
	/**
	 * Holds the first page title received, which onBackPressed restores once the history is fully
	 * unwound.
	 */
	String firstTitle ;
	boolean flag ;
	private DownloadBroadcastReceiver mBroadcastReceiver ;
	private TextView mLeftText;
	DownloadDao mDao ;
	/**
	 * This is the host of the start URL, and shouldOverrideUrlLoading uses it to decide which
	 * links stay inside the WebView.
	 */
	String mStartHost ;
	// Forwards download state changes to the page's onStateChanged script
	Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		// Only messages with what == 0 are acted on, which is the code notifyChange sends.
    		if(msg.what == 0){
	    		Bundle bundle = msg.getData();
	    		String pname = bundle.getString("pname");
	    		int state = bundle.getInt("state");
	    		int size = bundle.getInt("size");
	    		
	    		String js = "javascript:onStateChanged('"+String.valueOf(pname).replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025")+"',"+state+","+size+")";
	    		LogManager.d("js:"+js);
	    		mWebView.loadUrl(js);
	    		// The state is also recorded through BFSdk, with version code 0.
	    		BFSdk.getInstance(WebActivity.this).addRefer(pname, 0, state, size, BFSdk.REFRE_TYPE_DOWNLOAD);
	    		
    		}
    	};
    };
	/**
	 * Every navigation inside the page passes through here, so a missing network always ends in a
	 * toast and the error layout instead of a load.
	 */
	final void loadUrl(final String url){
		if(Utils.isNetWorkAvaiable(WebActivity.this)){
			mWebView.loadUrl(url);
			showView(0);
		}else{
			Toast.makeText(WebActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			showView(1);
		}
	}
	
	/**
	 * Mode 0 shows the WebView and mode 1 shows the error layout. Both modes hide the progress
	 * bar, and any other value changes nothing.
	 */
	final void showView(int what){
		if(what==0){
			mWebView.setVisibility(View.VISIBLE);
			mNetErrorLayout.setVisibility(View.GONE);
			if(progressbar!=null){
				progressbar.setVisibility(View.GONE);
			}
		}else if(what==1){
			mWebView.setVisibility(View.GONE);
			mNetErrorLayout.setVisibility(View.VISIBLE);
			if(progressbar!=null){
				progressbar.setVisibility(View.GONE);
			}
		}
	}
	
	// Marks unfinished downloads as paused when the download service is not running
	private void startDownloadService(){
		if(mDao==null){
			mDao = new DownloadDao(getApplicationContext());
		}
		// The service is matched by its class-name string, so renaming DownloadService would make
		// this check always report it as not running.
		boolean isService = Utils.isServiceRunning(WebActivity.this, "com.renvanex.sdk.download.DownloadService");
		if(!isService){
			ArrayList<ApkInfo> list = mDao.getDownloadingList();
			int listSize = list.size();
			// Each unfinished entry is set to paused, saved, reported to BFSdk, and its
			// notification is cancelled using the download URL's hashCode as the id.
			for(int i=0;i<listSize;i++){
				ApkInfo info = list.get(i);
				info.setStatus(Constants.DOWNLOAD_PAUSE);
				mDao.updateDownloadState(info);
	
				BFSdk.getInstance(WebActivity.this).addRefer(info.getApp_pname(), info.getVersion_code(), Constants.DOWNLOAD_PAUSE, info.getDown_size(), BFSdk.REFRE_TYPE_DOWNLOAD);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(info.getDown_url().hashCode());
				DownloadService.deleteWaitDownload(WebActivity.this, 2);
			}
		}
	}
	
	 /**
	  * State changes are posted to mHandler rather than applied directly, so the WebView call runs
	  * on the thread that created the handler. This matters because the callers include the
	  * broadcast receiver and JavaScript bridge methods.
	  */
	 public void notifyChange(String pname,int status,int downsize){
	    	Message msg = new Message();
     		msg.what = 0;
     		Bundle bundle = new Bundle();
     		bundle.putString("pname", pname);
     		bundle.putInt("state", status);
     		bundle.putInt("size", downsize);
     		msg.setData(bundle);
     		mHandler.sendMessage(msg);
	    }


	@Override
	public void onBackPressed() {
		// After stepping back, if no history remains the page is the start page again, so the
		// first title is restored. With no history at all, the activity finishes.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			if (!mWebView.canGoBack()) {
				mTitleText.setText(firstTitle);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through MResource rather than through generated
		// R constants.
		setContentView(MResource.getIdByName(this, "layout", "webactivity_layout"));
		progressbar = (ProgressBar) findViewById(MResource.getIdByName(this, "id", "my_progress"));
		mDao = new DownloadDao(WebActivity.this);
		mWebView = (WebView) findViewById(MResource.getIdByName(
				this, "id", "webview"));
		mNetErrorLayout = (LinearLayout) findViewById(MResource.getIdByName(
				this, "id", "net_error_layout"));
		refreshBtn = (Button) findViewById(MResource.getIdByName(
				this, "id", "refresh_btn"));
		mLeftText = (TextView) findViewById(MResource.getIdByName(
				this, "id", "left_title_txt"));
		mLeftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleText = (TextView) findViewById(MResource.getIdByName(
				this, "id", "center_title_txt"));
		// JavaScript must be on both for the bfsdk interface and for the onStateChanged calls made
		// by mHandler.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new BFWebViewClient(this)) ;
		
		// The receiver is registered before the page loads and is unregistered in onDestroy.
		IntentFilter txIntentFilter = new IntentFilter("com.renvanex.sdk.state.change");
		mBroadcastReceiver = new DownloadBroadcastReceiver(this);
		registerReceiver(mBroadcastReceiver, txIntentFilter);

		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(	getPackageName(), PackageManager.GET_META_DATA);
			String intentStr = getIntent().getStringExtra("RENVANEX_ID");
			int channel = getIntent().getIntExtra("RENVANEX_CHANNEL", 0);

			// A missing or empty RENVANEX_ID becomes "0". A missing or zero RENVANEX_CHANNEL falls
			// back to the manifest meta-data, so with no extras and meta channel 5 the query is
			// cid=5&uid=0.
			if(TextUtils.isEmpty(intentStr)){
				intentStr = "0";
			}
			if(channel ==0){
				channel = info.metaData.getInt("RENVANEX_CHANNEL");
			}
			final String url = ServerUrls.at("http://hotapp.example/app/andsdk?" + "cid=" + channel + "&"
					+ "uid" + "=" + intentStr);
			Log.d("bianfengsdk", " url == " + url);
			// The start host is captured before loading, so the first link check already has it.
			mStartHost = Uri.parse(url).getHost();
			
			loadUrl(url);

			// The refresh button always reloads the original start URL, not the current page.
			refreshBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadUrl(url);
				}
			});
			
			mWebView.addJavascriptInterface(new JavaScriptInterface(this),"bfsdk");
			
			// While progress is below 100 the WebView is hidden and the progress bar shown. At 100
			// the two swap.
			mWebView.setWebChromeClient(new WebChromeClient(){
				public void onProgressChanged(WebView view, int newProgress) {
					LogManager.d("webview", "onProgressChanged:"+newProgress);
					if (newProgress >= 100) {
						if(progressbar!=null){
							progressbar.setVisibility(View.GONE);
						}
						if (mWebView != null) {
							mWebView.setVisibility(View.VISIBLE);
						}

					} else {
						if (mWebView != null) {
							mWebView.setVisibility(View.GONE);
						}
						if(progressbar!=null){
							progressbar.setVisibility(View.VISIBLE);
						}
					}

				};

				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					LogManager.d("webview", "onReceivedTitle:"+title);
					// Only the first title is kept, and later pages just update the visible title.
					if(firstTitle ==null){
						firstTitle = title ;
					}
					mTitleText.setText(title);
				};
			}) ;
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void setTitle(){
		
	}

	static class BFWebViewClient extends WebViewClient{
		final WebActivity activity ;
		public BFWebViewClient(WebActivity activity){
			this.activity = activity ;
		}
		
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// A form resubmission is always resent without asking the user.
			resend.sendToTarget();
		}	

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogManager.d("webview", "onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error marks flag false and switches to the error layout.
			activity.flag = false ;
			activity.showView(1);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogManager.d("webview", "shouldOverrideUrlLoading");
			String host = Uri.parse(url).getHost();
			// A URL with no host, such as tel:123, or a different host opens externally and
			// returns true. A same-host URL goes through activity.loadUrl, which rechecks the
			// network.
			if (host == null || !host.equalsIgnoreCase(activity.mStartHost)) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			activity.loadUrl(url) ;
			return false;
		}

	}

	public static class DownloadBroadcastReceiver extends BroadcastReceiver{
		final WebActivity activity ;
		
		public DownloadBroadcastReceiver(WebActivity activity){
			this.activity = activity ;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String pname = intent.getStringExtra("pname");
			// Missing extras default to state 0 and size 0, and pname may be null.
			int status = intent.getIntExtra("state", 0);
			int downloadsize = intent.getIntExtra("downsize", 0);
			activity.notifyChange(pname, status, downloadsize);
		}

	}

	static final class JavaScriptInterface{
		final WebActivity activity ;
		JavaScriptInterface(WebActivity activity){
			this.activity = activity ;
		}
		
		@JavascriptInterface
		public void onDownload(int appid,String name,String pname,String url,int versioncode){
			LogManager.d("luckyweb", "onDownload id:"+appid+",name:"+name+",pname:"+pname+",url:"+url+",versioncode:"+versioncode);
			// Without network, no ApkInfo is built and only a toast is shown.
			if(Utils.isNetWorkAvaiable(activity)){
				ApkInfo info = new ApkInfo();
				info.setAppid(appid);
				info.setApp_name(name);
				info.setApp_pname(pname);
				info.setDown_url(url);
				info.setVersion_code(versioncode);
				DownloadManager.startDownload(activity, info);
			}else{
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		@JavascriptInterface	
		public void openApp(String name){
			LogManager.d("luckyweb", "name:"+name);
			Constants.openApp(activity, name);
		}
		
		@JavascriptInterface	
		public void installApp(String name){
			LogManager.d("luckyweb", "installApp:"+name);
			// The name argument is used as the package name both for the lookup and for the page
			// notification. An unknown name does nothing.
			ApkInfo info = activity.mDao.getApkInfo(name);
			LogManager.d("luckyweb", "info:"+info);
			if(info!=null){
				String downloadpath = Constants.getAppPath(activity, info.getDown_url());
				File file = new File(downloadpath);
				if(file.exists()&&file.isFile()){
					Utils.installApk(activity, file);
				}else{
					// If the downloaded file is gone, the record is reset to the initial state
					// with size 0 and saved, and the page is told so it can offer the download
					// again.
					Toast.makeText(activity, "文件已删除，请重新下载", Toast.LENGTH_SHORT).show();
					info.setStatus(Constants.DOWNLOAD_INIT);
					info.setDown_size(0);
					activity.mDao.updateDownloadState(info);
					activity.notifyChange(name,Constants.DOWNLOAD_INIT,0);
				}
			}
		}
		
		@JavascriptInterface	
		public void onStopDownload(int appid,String name,String pname,String url,int versioncode){
			LogManager.d("luckyweb", "onStopDownload id:"+appid+",name:"+name+",pname:"+pname+",url:"+url+",versioncode:"+versioncode);
			ApkInfo info = new ApkInfo();
			info.setAppid(appid);
			info.setApp_name(name);
			info.setApp_pname(pname);
			info.setDown_url(url);
			info.setVersion_code(versioncode);
			// The stop request identifies the app by the same fields that onDownload sets.
			DownloadManager.stopDownload(activity, info);
		}
		
		@JavascriptInterface
		public ApkInfo getAppState(String pname,int versioncode) {
			LogManager.d("luckyweb", "getAppState:"+pname+",versioncode:"+versioncode);
			ApkInfo info = new ApkInfo() ;
			info.setApp_pname(pname);
			info.setVersion_code(versioncode);
			LogManager.d("luckyweb","getAppStateRes:"+BFSdk.getInstance(activity).Compare(pname, versioncode).getStatus());
			// The returned ApkInfo comes from BFSdk.Compare for the package and version, and it is
			// queried a second time after the log line.
			return	BFSdk.getInstance(activity).Compare(pname, versioncode);
		}

		@JavascriptInterface
		public String getApkState(String json) {
			LogManager.d("luckyweb", "json getAppState:"+json);
			try {
				JSONArray array = new JSONObject(json).optJSONArray("data");
				// The input is parsed a second time so that any other top-level keys are kept and
				// only "data" is replaced.
				JSONObject jsonobj = new JSONObject(json);
				JSONArray jArray = new JSONArray();
				
				// Missing pname or version values become "" and 0 through the opt getters.
				for (int i=0;i<array.length();i++) {
					JSONObject json1 = array.optJSONObject(i);
					String pname = json1.optString("pname");
					int versionCode = json1.optInt("version");
					JSONObject itemJson = new JSONObject();
					itemJson.put("pname", pname);
					ApkInfo apkinfo = getAppState(pname, versionCode);
					LogManager.d("getApkState:"+apkinfo);
					itemJson.put("state", apkinfo.getStatus());
					itemJson.put("size", apkinfo.getDown_size());
					jArray.put(i, itemJson);
				}
				jsonobj.put("data", jArray);
				LogManager.d("getApkState:"+jsonobj.toString());
				return jsonobj.toString() ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null ;
		}

	}
	
}
