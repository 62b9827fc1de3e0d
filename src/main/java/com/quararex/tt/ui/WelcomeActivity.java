/*
 * Launch screen. On first start with no recorded kick-out it refreshes the home-screen shortcut,
 * then routes by registration: unregistered users go to the login screen and this activity
 * finishes, while registered users see the welcome layout as WelcomeBackgroundTask runs. A package
 * check can then show an uninstall hint, and the back key is swallowed.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.LoginStateCleaner;
import com.quararex.tt.util.ShortcutUtil;

/**
 * This class is the entrance of TT. It displays the image of TT.
 *
 */
public class WelcomeActivity extends Activity
{
	/**
	 * Log tag for the debug lines in onCreate.
	 */
	public static final String TAG = "WelcomeActivity";
	/**
	 * At most one task is referenced; starting a new one cancels the previous one first.
	 */
	private WelcomeBackgroundTask mCustomTask;
	ImageView mImageviewTT;
	RelativeLayout mLayoutWhole;
	protected Handler  mHandler = new Handler();

    //check the package
	private void checkPackage()
	{
		// Acts only when running as com.renvanex.tt. A long toast appears if com.quararex.tt is also
		// installed with versionCode below 2000. A missing package is logged and ignored.
		String packagename = this.getPackageName();
		if(packagename.trim().equalsIgnoreCase("com.renvanex.tt"))
		{
			PackageInfo packageInfo = null;
			try {
				packageInfo =  this.getPackageManager().getPackageInfo("com.quararex.tt", 0);	
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
			
			if(packageInfo != null)
			{
				if(packageInfo.versionCode < 2000)
				{
					Toast.makeText(this, R.string.uninstall_hint, Toast.LENGTH_LONG).show();
				}
					
			}
		}
	}
	
	private void setCustomLogo()
	{
	    mLayoutWhole = (RelativeLayout) this.findViewById(R.id.layout_whole);
        mImageviewTT = (ImageView) this.findViewById(R.id.imageview_agree);
        mImageviewTT.setVisibility(View.VISIBLE);
        
        // Any prior task is cancelled before the new one starts, so the field always points at the
        // task that was started last.
        if(mCustomTask != null)
        {
           mCustomTask.cancel(true);
           mCustomTask = null;
        }
		  
		mCustomTask = new WelcomeBackgroundTask(this);
		mCustomTask.execute();
	}

	/**
	 * Initialize the view and check the version of TT here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
				
		// The timestamps here and at the end of onCreate bracket its running time in milliseconds.
		AppLogger.debug(TAG, "WelcomeActivity onCreate" + System.currentTimeMillis());
		// Shortcut work runs only on first start when no kick-out time is recorded (0).
		if(AppPreferences.getInstance().isFirstStart() && KickOutProvider.getLastKickTime() == 0)
		{
			String packageName = this.getPackageName();
			String localclassName = this.getLocalClassName();
			// For a non-TP package the class name becomes fully qualified, for example
			// ui.WelcomeActivity becomes the package name plus .ui.WelcomeActivity, and shortcuts
			// under two older app names are also removed.
			if(!TPPackageUtil.isTpPackage())
			{
				localclassName = packageName + "." + localclassName;
				ShortcutUtil.removeShortcut(this, packageName, localclassName, R.string.old_app_name);
				ShortcutUtil.removeShortcut(this, packageName, localclassName, R.string.old_app_name2);
			}
			
			ShortcutUtil.removeShortcut(this, packageName, localclassName, R.string.app_name);
			ShortcutUtil.createShortcut(this, packageName, localclassName, R.string.app_name, R.drawable.icon);
				
		}
		
		// Unregistered: a zero kick time means a normal login with the login state cleared first;
		// otherwise the kick-out form of the login screen opens.
		if (!AppPreferences.getInstance().getRegisterStatus())
		{
			long kicktime = KickOutProvider.getLastKickTime();
			if(kicktime == 0)
			{
				LoginStateCleaner.clearLoginState();
				Intent intent = new Intent();
				
				intent.setClass(this, FirstLoginActivity.class);
				startActivity(intent);
			}else
			{
				FirstLoginActivity.launchActivityKickout(this);
			}
			
			MarkPreferences.setMark(this, "is_update", false);
			// Finishing here means no layout is set, so setCustomLogo never runs on this path.
			this.finish();
		}
		else
		{
			// is_update is set to false on this path as well, so it is false after onCreate on
			// either path.
			boolean mark = MarkPreferences.getMarkBoolean(this, "is_update", false);
			if (mark)
			{
				MarkPreferences.setMark(this, "is_update", false);
			}
			// The layout must be set before setCustomLogo, which looks up views inside it.
			setContentView(R.layout.layout_welcome);
			setCustomLogo();					
		}
		
		AppLogger.debug(TAG, "WelcomeActivity onCreate finish" + System.currentTimeMillis());
		
		//检测原应用是否升级到新版本
	    checkPackage();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The welcome task is cancelled along with the activity.
		if(mCustomTask != null)
        {
		   mCustomTask.cancel(true);
		   mCustomTask = null;
        }
        
		// The view exists only on the registered path; clearing the background's callback detaches
		// the drawable from the view.
		View view = findViewById(R.id.layout_whole);
		if(view != null)
		{
		   Drawable background = view.getBackground();
		   if(background != null)
		   {
		       background.setCallback(null);
		   }
		}		
	}

	/**
	 * Press the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and ignored, so the welcome screen cannot be left with it; other keys
		// get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
