/*
 * Settings hub screen: each row opens a sub-settings screen or runs an action, and small "new"
 * badges mark the quick dial, VoIP and SMS rows. Badge state lives in MarkPreferences; onCreate
 * shows each badge from its mark, and tapping one of those rows clears both the badge and the
 * mark. onResume refreshes the update badge and reloads the current system message, which the
 * invite and delete buttons in onClick act on. ContactDataManager events of type 45 record a
 * message id and post updateMsgViewRunnable to mHandler; the listener is added in onCreate and
 * removed in onDestroy. The update row and its badge are used only when
 * ActivityUtils.isHideUpdate() is false.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallHelper;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.SystemMessageDb;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friend.FriendSettingUsingActivity;
import com.quararex.tt.friend.YinyuanRegisterActivity;
import com.quararex.tt.download2.FileDownloader;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.sms.ui.SmsSettingsActivity;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;
import com.quararex.tt.util.AppUpdater;

public class SettingsActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener{
    
    private static final String TAG = "MainSettings";
    
    private ImageView mKeypadNew;
    private ImageView mVoipNew;
    private ImageView mSmsNew;
    private ImageView iv;
    private Button mBackBtn;
    
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper;
     * OnDataChange uses it to move view updates there.
     */
    private Handler mHandler = new Handler();
    private Runnable updateMsgViewRunnable = new UpdateMsgViewRunnable(this);
    /**
     * System message loaded in onResume; button_invite and button_delete in onClick read its
     * content, type, updateFlag and msgId.
     */
    ContactInfo2 mSystemMessage;
    /**
     * Id received with event type 45; it changes only when the event carries a non-null payload.
     */
    long   msgId;
    
    private void markTongtong(){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }catch(Exception e){
            // startActivity throws when no installed app handles the URI; that case and any other
            // exception end in a short toast.
            Toast.makeText(this, R.string.settings_mark_exception, Toast.LENGTH_SHORT).show();
        }
    }
    

   final void playTone() {
       // Plays the default notification sound once, on the notification stream.
       Ringtone mRingtone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_NOTIFICATION_URI);
       if ( mRingtone != null ) {
           try {
               mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
           } catch(Exception e) {
               e.printStackTrace();
           }
       }
       
       if (mRingtone != null) {
           mRingtone.play();
       }
   }

   final void vibrate() { 
       // Pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms; the repeat index -1
       // plays it once.
       long [] pattern = {0, 100, 200, 300};
       Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
       vib.vibrate(pattern, -1);
   }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        ContactDataManager.addDataChangeListener(this);
        mKeypadNew = (ImageView) findViewById(R.id.imageview_keypad_new);
        // Each badge is visible only while its MarkPreferences key is still marked.
        if (MarkPreferences.isMarked(SettingsActivity.this, "keypad_new")) {
            mKeypadNew.setVisibility(View.VISIBLE);
        } else {
            mKeypadNew.setVisibility(View.GONE);
        }

        mVoipNew = (ImageView) findViewById(R.id.imageview_voip_new);
        if (MarkPreferences.isMarked(SettingsActivity.this, "voip_new")) {
            mVoipNew.setVisibility(View.VISIBLE);
        } else {
            mVoipNew.setVisibility(View.GONE);
        }
        
        mSmsNew = (ImageView) findViewById(R.id.imageview_sms_new);
		if (MarkPreferences.isMarked(SettingsActivity.this, "sms_new"))
		{
			mSmsNew.setVisibility(View.VISIBLE);
		}
		else
		{
			mSmsNew.setVisibility(View.GONE);
		}
		
        // iv is found only here and used in onResume behind the same isHideUpdate() check; the two
        // checks must stay matched or onResume reaches iv while it is null.
        if(!ActivityUtils.isHideUpdate()){
            TextView version = (TextView) findViewById(R.id.textview_cfg_theme_version);
            version.setText(VersionUpdate.getCurrentVersionCode());
            iv = (ImageView) findViewById(R.id.ImageView_update_new);
        }
        // Opening this screen consumes the setting_new mark: the static MainActivity flag and the
        // stored mark are cleared, then ContactDataManager is notified with type 46.
        if (MarkPreferences.isMarked(SettingsActivity.this, "setting_new")) {
            MainActivity.gSettingNew = false;
            MarkPreferences.setMark(SettingsActivity.this, "setting_new", false);            
            ContactDataManager.notifyChange(46, 0, 0);
        }
        
        mBackBtn = (Button) findViewById(R.id.back);
        mBackBtn.setOnClickListener(new BackButtonListener(SettingsActivity.this));
        
        setListener();
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        ContactDataManager.removeDataChangeListener(this);
    }
    
    
    
    @Override
    protected void onResume() {

        super.onResume();
        if(!ActivityUtils.isHideUpdate()){
            // hasUpdate decides the badge on every resume, so returning from the update screen
            // refreshes it.
            if(AppSettings.getInstance().hasUpdate(this)){
                iv.setVisibility(View.VISIBLE);
            }else{
                iv.setVisibility(View.GONE);
            }            
        }
        
        // Reloaded on each resume so invite and delete act on the current message.
        mSystemMessage = SystemMessageDb.getMessage(this);
       
    }

    @Override
    public void OnDataChange(int type, int subType, Object pData) {
        switch(type)
        {
          // Type 45 stores the id if present and lets updateMsgViewRunnable refresh the views on
          // mHandler; every other type is ignored.
          case 45:
            if(pData!=null)
            {
                // The payload must be a Long or the cast throws ClassCastException.
                msgId = (Long)pData;
            }
            mHandler.post(updateMsgViewRunnable);
            break;
            
        }
        
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch(v.getId()){
            case R.id.btn_title_view_msg:
                Intent intent1 = new Intent(SettingsActivity.this, ViewTTSystemMessage.class);
                startActivity(intent1);
                break;
            case R.id.button_invite:
            	// Uses mSystemMessage loaded in onResume; content is a download or web URL for
            	// types 1, 2 and 5 and a number for type 6. Types without a case, such as 4, do
            	// nothing.
            	final String url = mSystemMessage.content;
            	switch(mSystemMessage.type)
            	{
            	  case 1://下载安装
            	      // Type 1 hands the content URL to FileDownloader with the tag "install" and
            	      // mHandler.
            	      FileDownloader.checkAndDownload(url, 18, "install", SettingsActivity.this, mHandler);
            		  break;
            	  case 2:
            	      // Type 2 runs the update check; an updateFlag of 1 or more passes true as
            	      // the first argument, 0 or less passes false.
            	      AppUpdater.checkUpdate(mSystemMessage.updateFlag >= 1, url,
                                19, SettingsActivity.this, mHandler, true, "", 0);
            		  break;
            	  case 3://发送邀请
            		  intent = new Intent();
                      intent.setClass(SettingsActivity.this, InviteFriend.class);
                      startActivity(intent);
            		  break;
            	  case 5://浏览网页
            		  // Type 5 opens content as a web address; a bad or unhandled URI is only
            		  // printed, with no message to the user.
            		  try {
            			    intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
            		      } catch (Exception e) {
                            e.printStackTrace();
            		      }
            		  break;
            	  case 6:
            		  // For type 6 the content field holds the number to call.
            		  if(mSystemMessage.content!=null) {
                          CallHelper.callNumber(mSystemMessage.content);
                      }
            		  break;
            	  case 7://切换标签页
            		  try{
                          // Type 7 works only when this activity sits inside a parent whose window
                          // holds R.id.tabHost; it then selects tab index 2. With no parent,
                          // getParent() returns null and the exception is caught and printed.
                          TabHost tabHost = (TabHost) getParent().getWindow().findViewById(R.id.tabHost);
                           tabHost.setCurrentTab(2);
                      }catch(Exception e){
                          e.printStackTrace();
                      }
                      break;
            	}
                break;    
            case R.id.button_delete:
                // Clears the update-new flag, removes the message by its msgId and sends the same
                // type 46 notification as onCreate.
                AppSettings.getInstance().setUpdateNew(false);
                SystemMessageDb.deleteMessageById(SettingsActivity.this, mSystemMessage.msgId);
                ContactDataManager.notifyChange(46, 0, 0);
                break;
        
            // layout-settings_items     
            case R.id.btn_mycard:
                ActivityUtils.openMyCard(this);
                break;
            case R.id.layout_settings_contacts:
                intent = new Intent();
                intent.setClass(this, ContactsSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_invite:               
                intent = new Intent();
                intent.setClass(this, ShareAndInviteActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_mark:
                markTongtong();
                break;
            case R.id.layout_settings_feedback:
                Logger.info(TAG, "layout_settings_feedback");
                intent = new Intent();
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_update:
                Logger.info(TAG, "layout_settings_soundtest");
                intent = new Intent();
                intent.setClass(this, UpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_soundtest:
                Logger.info(TAG, "layout_settings_soundtest");
                intent = new Intent();
                intent.setClass(this, SoundTestActivity.class);
                startActivity(intent);
                break;
                
                
            case R.id.layout_settings_more:
                Logger.info(TAG, "layout_settings_more");
                intent = new Intent();
                intent.setClass(this, SettingsBasicActivity.class);
                startActivity(intent);
                break;
                
            case R.id.layout_settings_quick_dial:
				// Quick dial, VoIP and SMS clear their badge and mark before opening, so the badge
				// stays hidden on later visits.
				if (MarkPreferences.isMarked(this, "keypad_new")) 
				{
					mKeypadNew.setVisibility(View.GONE);
					MarkPreferences.setMark(this, "keypad_new", false);
				}
				
                intent = new Intent();
                intent.setClass(this, DialSettingsActivity.class);
                startActivity(intent);
                break;
                
            case R.id.layout_setting_voip:
				if (MarkPreferences.isMarked(this, "voip_new")) {
					mVoipNew.setVisibility(View.GONE);
					MarkPreferences.setMark(this, "voip_new", false);
				}
				
                intent = new Intent();
                intent.setClass(this, SettingsVoipActivity.class);
                startActivity(intent);
                break;
                
            case R.id.layout_settings_sms:
                if(MarkPreferences.isMarked(this, "sms_new"))
                {
                    mSmsNew.setVisibility(View.GONE);
                    MarkPreferences.setMark(this, "sms_new", false);
                }
                
                intent = new Intent();
                intent.setClass(this, SmsSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_ttcall_stats:
                intent = new Intent();
                intent.setClass(this, TTCallStatsActivity.class);
                startActivity(intent);
                break; 
            case R.id.layout_settings_yinyuan:
                // The Yinyuan settings screen opens only for a registered account; otherwise the
                // registration screen opens.
                if(AccountHelper.isRegistered())
                {
                    intent = new Intent(this ,FriendSettingUsingActivity.class);
                    startActivity(intent);
                }
                else
                {
                    intent = new Intent(this ,YinyuanRegisterActivity.class);
                    startActivity(intent);
                }
                break;  
        }
    }

    public void setListener() {

        // When updates are hidden the update row is hidden and gets no click listener, so onClick
        // never receives its id.
        if(ActivityUtils.isHideUpdate()){
            findViewById(R.id.layout_settings_update).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layout_settings_update).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_settings_update).setOnClickListener(this);
        }
       
        findViewById(R.id.layout_settings_feedback).setOnClickListener(this);
        findViewById(R.id.layout_settings_soundtest).setOnClickListener(this);
        findViewById(R.id.layout_settings_invite).setOnClickListener(this);
        findViewById(R.id.layout_settings_mark).setOnClickListener(this);
        findViewById(R.id.layout_settings_ttcall_stats).setOnClickListener(this);
        findViewById(R.id.layout_settings_more).setOnClickListener(this);
        findViewById(R.id.layout_settings_quick_dial).setOnClickListener(this);
        findViewById(R.id.layout_setting_voip).setOnClickListener(this);
        findViewById(R.id.layout_settings_sms).setOnClickListener(this);
        findViewById(R.id.layout_settings_contacts).setOnClickListener(this);     
        findViewById(R.id.layout_settings_yinyuan).setOnClickListener(this);
		
    }
    
    
   
}
