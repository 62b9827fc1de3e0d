/*
 * Shows the conversation list screen: a ListView fed by ConvAdapter, whose cursor arrives through
 * ConvQueryHandler after the query started in onStart. Callbacks from DataCenter, UIEventCenter,
 * GroupUIObservable, MessageProviderManager and notify() do no UI work themselves. They turn scope
 * and event codes into numbered messages posted to ConvHandler. The registration banner is
 * recomputed on each resume from network, registration and login state. An edit button switches to
 * a batch-delete mode, where deletion runs in BatchDeleteTask after confirmation dialog 12. The
 * speaker or earpiece choice lives in static fields read by the compose screens and is saved on
 * pause.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.group.ui.GroupManagerActivity;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.adapter.ConvActionCallback;
import com.quararex.tt.newmessage.adapter.ConvAdapter;
import com.quararex.tt.newmessage.adapter.ConvItemData;
import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;
import com.quararex.tt.newmessage.adapter.TTMsgConvItemView;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.newmessage.dataprovider.MessageDataListener;
import com.quararex.tt.newmessage.dataprovider.MessageProvider;
import com.quararex.tt.newmessage.dataprovider.MessageProviderManager;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.RegInfoActivity;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class TTMsgActivity extends BaseTTActivity implements
		OnClickListener,OnItemClickListener,DataChangeListener,
		GroupEventListener,MessageDataListener,
		EventObserver {
	
	/**
	 * Shared selection set, created as a raw HashSet in onCreate, then cleared and set to null in
	 * onDestroy, so any reader must check for null.
	 */
	public static Set selectedConvs;
	
	/** 外放模式*/
	public static boolean isSpeakerMode = FriendSettings.getInstance().isVoiceMsgSpeakerOn();
	
	/**
	 * Holds the mode AudioManager reports in onCreate, read right after speakerphone is switched
	 * on.
	 */
	public static int savedAudioMode = AudioManager.MODE_NORMAL;
	
	/**
	 * Set to MODE_IN_CALL by the left (earpiece) popup button and to MODE_NORMAL by the right
	 * (speaker) button.
	 */
	public static int audioModeTarget = AudioManager.MODE_NORMAL;
	
	ProgressDialog progressDialog;
	
	/** 未注册 UI*/
	ImageView unregImage;
	/** 注册中 进度条*/
	ProgressBar regProgress;
	TextView regText;
	ImageView regFailedImage;
	
	/**
	 * Container of the registration banner; showRegLoading and refreshRegState toggle it together
	 * with the image, progress and text views above.
	 */
	RelativeLayout regLayout;
	
	
	private RelativeLayout titleLayout;
	
	private RelativeLayout titleBar;
	
	private ImageButton editButton;
	
	private ImageButton newMsgButton;
	
	/** 会话列表*/
	private ListView convList;
	
	ConvAdapter convAdapter;
	
	/**
	 * Conversation the context menu acts on; onContextItemSelected only logs and returns false
	 * while it is null.
	 */
	NotificationAdapterHelper contextMenuConv;
	
	ConvQueryHandler queryHandler;
	
	
	private ImageView hornImage;
	
	private PopupWindow audioModelPopup;
	
	private AudioManager audioManager;
	
	private FriendPicLoader picLoader; 
	
	private static final String TAG = "TTMsgActivity";
	

	/**
	 * Tab bar of the hosting MainActivity. It stays null if that lookup fails, which disables
	 * batch mode. While it is GONE, onKeyDown treats the screen as being in batch mode.
	 */
	private TabWidget tabWidget;
	
	private View batchCancelView;
	
	private TextView batchDelTitle;
	
	private LinearLayout batchDeleteLayout;
	
	LinearLayout noMsgLayout;
	
	private Button noMsgButton;
	
	/**
	 * Format string with one placeholder, filled by updateBatchTitle with the selection count in
	 * parentheses.
	 */
	private String batchDeleteConfirmText;
	
	private final ConvActionCallback convActionListener = new ConvActionListener(this);
	
	/** 主Handler*/
	private Handler handler = new ConvHandler(this);
	
	/**
	 * 上下文菜单事件
	 */
	private final  View.OnCreateContextMenuListener contextMenuListener = new ConvContextMenuListener(this);
	
	
	@Override
	public void onDestroy() {
		// Registrations made in onCreate are undone here. DataCenter and UIEventCenter are handled
		// separately, in onResume and onPause.
		super.onDestroy();
        if (convAdapter != null) {
            convAdapter.release();
        }
		
		if(selectedConvs != null){
			selectedConvs.clear();
			selectedConvs = null;
		}
		
		GroupUIObservable.unRegisterObserver(this);
		MessageProviderManager.getInstance().removeListener(this);
	}

	/**
	 * 初始化UI
	 */
	private void initViews(){
		this.titleLayout = (RelativeLayout)this.findViewById(R.id.ttmsg_title);
		this.titleBar = (RelativeLayout)this.findViewById(R.id.title);
		this.titleBar.setOnClickListener(this);
		/** 登录中*/
		regLayout = (RelativeLayout)this.findViewById(R.id.layout_reging);
		unregImage = (ImageView)this.findViewById(R.id.imageview_unreg);
		unregImage.setOnClickListener(this);
		regText = (TextView)this.findViewById(R.id.textview_reging);
		regFailedImage = (ImageView)this.findViewById(R.id.reg_failed);
		regProgress = (ProgressBar)this.findViewById(R.id.progressBar1);
		convList = (ListView)this.findViewById(R.id.listview);
		
		this.editButton = (ImageButton)this.findViewById(R.id.btn_title_edit);
		this.editButton.setOnClickListener(this);
		this.newMsgButton = (ImageButton)this.findViewById(R.id.btn_new_msg);
		this.newMsgButton.setOnClickListener(this);
		
		this.hornImage = (ImageView)findViewById(R.id.top_title_horn);
		// The horn icon starts from the static speaker flag, so a recreated screen shows the last
		// choice made.
		this.hornImage.setImageResource(isSpeakerMode ? R.drawable.audio_model_speak_normal : R.drawable.audio_model_tel_normal);
		
		this.noMsgLayout = (LinearLayout)findViewById(R.id.nomsg_layout);
		this.noMsgButton = (Button)this.findViewById(R.id.nomsg_btn);
		this.noMsgButton.setOnClickListener(this);
		
		// Runs after the list and title views are bound, because setBatchMode later hides and
		// shows several of them.
		this.initBatchViews();
		this.initAudioPopup();
	}

	/**
	 * 初始化短信模式设置
	 */
	private void initAudioPopup(){
    	final View audioConfigView = LayoutInflater.from(this).inflate(R.layout.ttmsg_audio_model_pop, null);
    	// Creates a full-width, focusable popup. A background drawable is set so that
    	// setOutsideTouchable lets taps outside dismiss it.
    	audioModelPopup = new PopupWindow(audioConfigView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,true);
    	audioModelPopup.setBackgroundDrawable(new BitmapDrawable());
    	audioModelPopup.setOutsideTouchable(true);
    	//音频模式界面左右俩按钮
    	LinearLayout leftAudioModel = (LinearLayout)audioConfigView.findViewById(R.id.audio_model_layout_left);
    	LinearLayout rightAudioModel = (LinearLayout)audioConfigView.findViewById(R.id.audio_model_layout_right);
    	
    	// Both halves go to onClick, which updates the mode fields and icon and then closes the
    	// popup.
    	leftAudioModel.setOnClickListener(this);
    	rightAudioModel.setOnClickListener(this);
	}
	
	/**
	 * 显示登录中状态，无网络时显示无网络提示
	 * @param textId	提示文字资源id
	 */
	void showRegLoading(int textId){
        // With no network, textId is ignored and the failure icon is shown with the no-network
        // text instead of the spinner.
        if(!NetWorkUtil.isNetWorkAvailable()){
        	regLayout.setVisibility(View.VISIBLE);
        	unregImage.setVisibility(View.GONE);
        	regProgress.setVisibility(View.GONE);
        	regFailedImage.setVisibility(View.VISIBLE);
        	regText.setText(R.string.ttmsg_login_nonet);
        }else{
        	regLayout.setVisibility(View.VISIBLE);
        	unregImage.setVisibility(View.GONE);
        	regProgress.setVisibility(View.VISIBLE);
        	regFailedImage.setVisibility(View.GONE);
        	regText.setVisibility(View.VISIBLE);
        	regText.setText(textId);
        }
	}
	
	/**
	 * 刷新注册状态
     *重置注册中等相关view状态
	 */
	final void refreshRegState(){
        // Decision order: no network gives the failure banner. Registered with login state 6 and
        // the friend service logged in hides the banner. Registered in any other login state shows
        // the loading text. Not registered posts message 19. Example: network up, registered,
        // state 6, not logged in, so the spinner and loading text show.
        if(!NetWorkUtil.isNetWorkAvailable()){
        	regLayout.setVisibility(View.VISIBLE);
        	unregImage.setVisibility(View.GONE);
        	regProgress.setVisibility(View.GONE);
        	regFailedImage.setVisibility(View.VISIBLE);
        	regText.setText(R.string.ttmsg_login_nonet);
        }else{
        	if(AppSettings.getInstance().isRegistered()){
        		regFailedImage.setVisibility(View.GONE);
        		if(SndaTTService.msgCenter.getLoginState() == 6){
                	if(MessageInterface.isFriLoggedIn()){
                		regLayout.setVisibility(View.GONE);
                		unregImage.setVisibility(View.GONE);
                	}else {
                		regLayout.setVisibility(View.VISIBLE);
                    	unregImage.setVisibility(View.GONE);
                    	regProgress.setVisibility(View.VISIBLE);
                    	regText.setVisibility(View.VISIBLE);
                        regText.setText(R.string.ttmsg_login_loading);
                	}
                }else{
                	regLayout.setVisibility(View.VISIBLE);
                	unregImage.setVisibility(View.GONE);
                	regProgress.setVisibility(View.VISIBLE);
                	regText.setVisibility(View.VISIBLE);
                    regText.setText(R.string.ttmsg_login_loading);
                }
    		}else{
    			handler.sendEmptyMessage(19);
    		}
        }
	}
	
	/**
	 * 打开短信编辑界面
	 * @param convId	会话id
	 * @param isSpeak	是否外放
	 */
	private void openCompose(long convId,boolean isSpeak){
		Intent intent = new Intent(this, TTMsgCompose.class);
		// For convId 0 or below, the intent carries no data and no extras, so compose opens
		// without a conversation.
		if(convId > 0){
			intent.setData(NotificationAdapterHelper.getConvUri(convId));
			intent.putExtra("isSpeakPhone", isSpeak);	/** 界面初始化时语音模式*/
			intent.putExtra("nSource", 6);
		}
		startActivity(intent);
	}
	
	/**
	 *删除全部打招呼消息
	 */
	private void clearAllHiMsg(){
		// The deletion runs on its own named thread so the UI thread does not wait on it.
		Thread thread = new Thread(new ClearHiThread(this), TTMsgActivity.class.getCanonicalName() + "#clearAllHiMsg");
		thread.start();
	}
	
	/**
	 * 打开选择联系人界面
	 */
	private void openSelectFriend(){
		Intent intent = new Intent(this, TTMsgSelectFriend.class);
		startActivity(intent);
	}
	
	/**
	 * 语音模式
	 */
	private void toggleAudioPopup(){
		if(audioModelPopup != null){
        	if(!audioModelPopup.isShowing()){
        		// The popup drops down beneath the title layout; a second tap on the title closes
        		// it.
        		audioModelPopup.showAsDropDown(this.titleLayout);
        	}else{
        		audioModelPopup.dismiss();
        	}
    	}
	}
	
	/**
	 * 显示联系人菜单*/ 
	void showConvMenu(ContextMenu menu, NotificationAdapterHelper conv){
        if (conv == null) {
            Logger.debug(TAG, "conv is null in showMenu");
        } else {
            menu.setHeaderTitle(R.string.dialog_longclick_title);
            // A peer id of "0" marks the greeting conversation, which only gets the delete item.
            // Item ids 3, 5 and 6 must match the switch in onContextItemSelected.
            if(conv.getPeerId().equals(String.valueOf(0))){//打招呼的会话
				menu.add(0, 6, 3, R.string.friend_menu_dellog);             	
            }else{
	            if(conv.isGroup()){
			            menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
			            menu.add(0, 5, 2, R.string.group_look_groupinfo);
			            menu.add(0, 6, 3, R.string.friend_menu_dellog);    	

	            }
		        else {
		        	{
		            		menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
	                		menu.add(0, 5, 2, R.string.friend_menu_userinfo);
	                		menu.add(0, 6, 3, R.string.friend_menu_dellog);    	
	                	}
		            }
            }

        }
	}

	private void initBatchViews(){
		batchDelTitle = (TextView)findViewById(R.id.batch_del_title);
		batchCancelView = findViewById(R.id.batch_del_cancel);
		batchCancelView.setOnClickListener(this);
		batchDeleteLayout = (LinearLayout)findViewById(R.id.batch_delete_btn);
		this.findViewById(R.id.batch_delete).setOnClickListener(this);
		// Built once here and reused by every deleteSelectedConvs call.
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage(getResources().getString(R.string.batchdel_progressdialog_body));
	    progressDialog.setCancelable(true);
	
	    batchDeleteConfirmText = getResources().getString(R.string.batchdelmsg_confirm);
	    try{
	    	// Uses the static MainActivity.mpCurrent. Any exception is printed and leaves
	    	// tabWidget null.
	    	tabWidget = MainActivity.mpCurrent.mTabHost.getTabWidget();
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * 批量删除模式
	 * @param isbatch true:批量删除模式 false:普通模式
	 */
	void setBatchMode(boolean isbatch){
		// Without the tab bar this returns before the adapter is touched, so the screen stays in
		// normal mode.
		if(tabWidget == null){
			return;
		}
		if(isbatch){
			tabWidget.setVisibility(View.GONE);
			this.batchDeleteLayout.setVisibility(View.VISIBLE);
			this.titleBar.setVisibility(View.GONE);
			this.batchDelTitle.setVisibility(View.VISIBLE);
			this.editButton.setVisibility(View.GONE);
			this.newMsgButton.setVisibility(View.GONE);
			this.batchCancelView.setVisibility(View.VISIBLE);
			// The header starts at a count of 0 each time batch mode is entered.
			this.batchDelTitle.setText(this.getString(R.string.msg_batch_delete, 0));

		}else{
			tabWidget.setVisibility(View.VISIBLE);
			this.batchDeleteLayout.setVisibility(View.GONE);
			this.titleBar.setVisibility(View.VISIBLE);
			this.batchDelTitle.setVisibility(View.GONE);
			this.editButton.setVisibility(View.VISIBLE);
			this.newMsgButton.setVisibility(View.VISIBLE);
			this.batchCancelView.setVisibility(View.GONE);
			// Leaving batch mode drops the adapter's selection before its mode flag is switched
			// off.
			convAdapter.clearSelection();
		}
		convAdapter.setBatchMode(isbatch);
		convAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void OnDataChange(int scope, int event, Object newValue) {
	    // Maps data events to handler messages. Scope 16 only reacts while unregistered: events 2
	    // and 4 post 19, event 3 posts 25. Scope 20 posts 25, 14 or 15 for events 3, 5 and 6, and
	    // then always posts 26. For example, scope 20 with event 5 posts 14 and then 26. Scope 69
	    // posts only 26.
	    switch (scope) {
	    case 16:
	    	switch (event) {
	    	case 2:
	    	case 4:
	    		if(!AppSettings.getInstance().isRegistered()){
	    			handler.sendEmptyMessage(19);
	    		}
	    		break;
	    	case 3:
	    		if(!AppSettings.getInstance().isRegistered()){
	    			handler.sendEmptyMessage(25);
	    		}
	    		break;
	    	default:
	    		break;
	    	}
	    	break;
	    case 20:
	    	switch (event) {
	    	case 3:
	    		handler.sendEmptyMessage(25);
	    		break;
	    	case 5:
	    		handler.sendEmptyMessage(14);
	    		break;
	    	case 6:
	    		handler.sendEmptyMessage(15);
	    		break;
	    	default:
	    		break;
	    	}
	    	handler.sendEmptyMessage(26);
	    	break;
	    case 69:
	    	handler.sendEmptyMessage(26);
	    	break;
	    default:
	    	break;
	    }

	}
	
	@Override
	public void onMessageEvent(long eventType, boolean speak) {
		// Both arguments are ignored; every message event posts 18.
		handler.sendEmptyMessage(18);
	}
	
	protected void updateBatchTitle() {
		// Reads the adapter's static selection. When it is null the title is left unchanged; three
		// selected items give "(3)".
		if (ConvAdapter.selectedItems != null) {
			if(ConvAdapter.selectedItems.size() > 0){
				this.batchDelTitle.setText(
						String.format(this.batchDeleteConfirmText, "("+ ConvAdapter.selectedItems.size() + ")"));
			}else{
				this.batchDelTitle.setText(
						 String.format(this.batchDeleteConfirmText, "(0)"));
			}
		}
	}
	
	protected void deleteSelectedConvs() {
		if (progressDialog != null) {
			// The progress dialog is shown before the task starts.
			progressDialog.show();
		}
		BatchDeleteTask task = new BatchDeleteTask(this);
		task.execute();
	}

	public Runnable refreshRunnable = new ConvRefreshRunnable(this);
	

	@Override
	public void notify(int arg0, int arg1, Object arg2) {
		super.notify(arg0, arg1, arg2);
		Logger.info(TAG, "notify infomation,paramInt:"+arg0);
		switch (arg0) {
		case 1073745923:
		case 1073745924:
			handler.sendEmptyMessage(26);
			break;
		}
	}
	
	

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.title:
			this.toggleAudioPopup();
			break;
		case R.id.btn_title_edit:
			this.setBatchMode(true);
			break;
		case R.id.btn_new_msg:
		// The title "new" button and the empty-list button both open friend selection.
		case R.id.nomsg_btn:
			this.openSelectFriend();
			break;
		case R.id.batch_del_cancel:
			this.setBatchMode(false);
			break;
		case R.id.imageview_unreg:
			// The unregistered image is hidden before the registration screen opens.
			this.unregImage.setVisibility(View.GONE);
			Intent intent = new Intent(this, RegInfoActivity.class);
            startActivity(intent);
			break;
		case R.id.batch_delete:
			// The confirmation dialog appears only when at least one conversation is selected;
			// otherwise a toast is shown.
			if(ConvAdapter.selectedItems != null && ConvAdapter.selectedItems.size() > 0){
				showDialog(12);
			}else{
				Toast.makeText(this, R.string.batch_delete_no_item, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.audio_model_layout_left:
			hornImage.setImageResource(R.drawable.audio_model_tel_normal);
			// Left button means earpiece: call audio mode and the speaker flag off. The right
			// button below does the reverse.
			audioModeTarget = AudioManager.MODE_IN_CALL;
			isSpeakerMode = false;
			toggleAudioPopup();
			break;
		case R.id.audio_model_layout_right:
			hornImage.setImageResource(R.drawable.audio_model_speak_normal);
			audioModeTarget = AudioManager.MODE_NORMAL;
			isSpeakerMode = true;
			toggleAudioPopup();
			break;
		default:
			
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = false;
		if (contextMenuConv == null) {
			Logger.debug(TAG, "mContextMenuConv is null in onContextItemSelected");
		} else {
			// Every branch below works on this conversation id; the item ids come from
			// showConvMenu.
			long convId = contextMenuConv.getConvId();
			
			switch (item.getItemId()) {
			case 3:///打开会话
				this.openCompose(convId, isSpeakerMode);
				break;
			case 5:
				if (contextMenuConv.isGroup()) {///群组
					Intent intent2 = new Intent(this, GroupManagerActivity.class);
					if(contextMenuConv != null) {
						if (null != contextMenuConv.getPeerId()) {
						// For a group, the peer id string is parsed as the group id passed to
						// GroupManagerActivity.
						intent2.putExtra("group_id", Long.valueOf(contextMenuConv.getPeerId()));
						startActivity(intent2);
						}
					}
				} else {
						boolean isForceStranger;
						// The friend card is forced into stranger view only when NetWorkUtil
						// reports alive type 3.
						if (NetWorkUtil.getNetWorkAliveType() == 3) {
							isForceStranger = true;
						} else {
							isForceStranger = false;
						}
						FriendCardDialogActivity.start(
								this,
								isForceStranger,
								Long.parseLong(contextMenuConv.getPeerId()),
								contextMenuConv.getName(),
								6
						);
				}
				break;
			case 6:
                // Deleting the greeting conversation also starts clearing all greeting messages.
                // The conversation row itself is deleted below in every case.
                if(contextMenuConv.getPeerId().equals(String.valueOf(0)))
                   clearAllHiMsg();

				
				Uri uri = ContentUris.withAppendedId(MessageProvider.CONV_URI, convId);
				this.getContentResolver().delete(uri, null, null);
				
				// For a group, the id is also removed from the group database; a failed parse or
				// removal is printed and otherwise ignored.
				if (contextMenuConv.isGroup()) { // 如果是离开群，还需要在数据库删除群
                    try{
                       long gId = Long.valueOf(contextMenuConv.getPeerId());
                       GroupDbInterface.removeGroupId(gId);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
				break;
			default:
			}
			// The superclass is called for any item id once a conversation is set.
			res = super.onContextItemSelected(item);
		}
		return res;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Views are bound first, because the adapter set-up below uses convList.
		setContentView(R.layout.layout_tt_msg);
		this.initViews();
		queryHandler = new ConvQueryHandler(this, getContentResolver());
		picLoader = MainActivity.mPicLoader;
		// The adapter starts with no cursor; the query started in onStart supplies the rows
		// through queryHandler.
		convAdapter = new ConvAdapter(this, null, picLoader);
        convAdapter.setActionCallback(convActionListener);
        convAdapter.setHandler(handler);
		convList.setAdapter(convAdapter);
		convList.setOnCreateContextMenuListener(this.contextMenuListener);
		convList.setOnItemClickListener(this);
		
		//支持外放
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
		// Speakerphone is switched on before the current mode is read into savedAudioMode.
		audioManager.setSpeakerphoneOn(true);
		savedAudioMode = audioManager.getMode();
		
		selectedConvs = new HashSet();
		
		MessageProviderManager.getInstance().addListener(this);
		
		GroupUIObservable.registerObserver(this);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 12, the batch-delete confirmation, is built here; other ids give null. Its yes
		// button goes to BatchDeleteConfirmListener.
		Dialog dialog = null;
	 	 switch (id) {
    	case 12:
            TTAlertDialog ad = new TTAlertDialog.Builder(this)
            .setTitle(R.string.confirm_dialog_title)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setPositiveButton(R.string.yes, new BatchDeleteConfirmListener(this) )
            .setNegativeButton(R.string.no, null)
            .setMessage(R.string.batchdelmsg_confirmmsg)
            .create();
            dialog = ad;
			break;
		}
		return dialog;
	}
	
	@Override
	public void onEvent(int eventType, int arg,
			Object obj) {
		// Event type 1 posts 17 when arg is 2 and 16 for any other arg. Type 4115 posts 13.
		switch (eventType){
		case 1: 
			if(arg == 2){
				handler.sendEmptyMessage(17);
			}else{
				handler.sendEmptyMessage(16);				
			}
		break;
		case 4115:
			handler.sendEmptyMessage(13);
			break;
		}
	}
	

	@Override
	protected void onPause(){
		super.onPause();
		// These observers are active only while the screen is in the foreground, between onResume
		// and onPause.
		UIEventCenter.unregisterObserver(this);
		DataCenter.unregisterObserver(this);
		if(isSpeakerMode != FriendSettings.getInstance().isVoiceMsgSpeakerOn()){
			FriendSettings.getInstance().setVoiceMsgSpeakerOn(isSpeakerMode);
		}

		if (picLoader != null)
			this.picLoader.pause();
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		
		UIEventCenter.registerObserver(this);
		DataCenter.registerObserver(this);
		// The banner is recomputed here because network or login state may have changed while the
		// screen was hidden.
		refreshRegState();
		
		if(convAdapter != null){
			convAdapter.notifyDataSetChanged();
		}
		if (picLoader != null)
			this.picLoader.resume();
       
	}
	
	/**
	 *按了返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in batch mode leaves that mode and consumes the key. Back in normal mode returns
		// false without calling super. Every other key goes to super.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.tabWidget != null && tabWidget.getVisibility() == View.GONE) {// 批量删除模式
				this.setBatchMode(false);
				return true;
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The list is re-queried on every start. TTMsgHiActivity passes the same token 1701 with 2
		// instead of 1.
		NotificationAdapterHelper.startQuery(this.queryHandler, 1701, 1);
		
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(view instanceof TTMsgConvItemView){
			ConvItemData data = ((TTMsgConvItemView)view).getItemData();
			if(data.getPeerId() == 0){
				Intent intent = new Intent(this,TTMsgHiActivity.class);
				startActivity(intent);
			}else{
				this.openCompose(data.getConvId(), isSpeakerMode);
			}
		}
		
	}

	@Override
	public void onGroupEvent(int paramInt1, int paramInt2, Object messageData) {
		switch(paramInt1) {
		case 20528:  
			handler.sendEmptyMessage(22);
			break;
		//请求信息(列表信息)
		case 20497 :
			if(paramInt2 == 1 || 
					(paramInt2 == 6)) {
				handler.sendEmptyMessage(24);
			}else{
				Logger.debug(TAG,"getGroupInfo is failed");
			}
			break;
		default:
		}
		
	}
}
