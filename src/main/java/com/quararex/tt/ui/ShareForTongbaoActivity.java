/*
 * Shows the contacts who are not yet friends so the user can invite them, with buttons that share
 * invite text on Sina Weibo, Renren or other channels. onCreate builds the view, then the data,
 * then the listeners, so the list header exists before the adapter is set. The adapter shares the
 * photo loader and a background ShareThread with the activity, and the activity's lifecycle
 * methods pause, resume and stop them. Invite results arrive through EventBus and update the
 * matching row's state.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ShareTongbaoAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.ShareThread;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.ShareUtil;

import java.util.Vector;

import de.greenrobot.event.EventBus;

/**
 * 推荐同寶非好友
 */
public class ShareForTongbaoActivity extends BaseRulerActivity implements View.OnClickListener {

	
	private ContactPhotoLoader mContactPhotoLoader;
	
	private ShareTongbaoAdapter mShareAdapter;
	
	/**
	 * Kept so onDestroy can cancel a share-more task that is still running.
	 */
	private ShareMoreTask mShareMoreTask;
	String mShareText;
	ProgressDialog loadingDialog;
	private ShareThread mShareThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share_tongbao);
		initView();
		initData();
		initListener();
		EventBus.getDefault().register(this);
	}
	
	private String fetchShareText(Intent i){
		return getResources().getString(R.string.share_tongbao_defauttext);
	}
	
	/**
	 * Keeps a contact only if its id is not -1, it is not a custom user, and DataCenter counts
	 * none of its phone numbers. The vector DataCenter returned is then cleared and the filtered
	 * list is passed back through updateContacts. A null contact list gives an empty result.
	 */
	private Vector getNotFriendList(){
		Vector list = DataCenter.getAllContacts();
		Vector tmpList = new Vector();
		
		int size = (list != null) ? list.size() : 0;
		for(int i=0; i < size; ++i){
			ContactInfo3 info = (ContactInfo3)list.elementAt(i);
			if(!CustomUserList.isCustomUserById(info.contactId) 
					&& info.contactId != -1 
					&& DataCenter.getCountByNumbers(info.phones) == 0){
				tmpList.add(info);
			}
		}
		if(list != null){
			list.clear();
		}
		DataCenter.updateContacts(tmpList);
		return tmpList;
	}
	
	private void initData(){
		mContactPhotoLoader = new ContactPhotoLoader(this, R.drawable.default_contact_icon);
		mShareText = fetchShareText(getIntent());
		mShareThread = new ShareThread();
		// Started before the adapter receives it, so rows can hand share work to a running thread.
		mShareThread.startThread();
		
		mShareAdapter = new ShareTongbaoAdapter(mContactPhotoLoader, this, getNotFriendList(), 
				mShareText,mShareThread);
		mListView.setAdapter(mShareAdapter);
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.share_with_other_progress));
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnDismissListener(new ShareLoadingDismissListener(this));
	}
	
	private void initListener(){
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.share_with_sina_weibo).setOnClickListener(this);
		findViewById(R.id.share_with_renren).setOnClickListener(this);
		findViewById(R.id.share_with_other).setOnClickListener(this);
		
		// The scroll listener comes from the base activity, because this class itself only
		// implements click handling.
		mListView.setOnScrollListener(this);
	}
	@Override
	protected void initView() {
		mListView = (ListView)findViewById(R.id.list_contact);
		//initialize header
		LinearLayout headerLayout = (LinearLayout)LayoutInflater.from(this).inflate( 
				R.layout.layout_share_tongbao_header, null);
		
		// The header is added here, before initData sets the adapter, because older Android
		// releases reject addHeaderView after setAdapter.
		mListView.addHeaderView(headerLayout);
		
		
		if(TPPackageUtil.isTpPackage()) {
			findViewById(R.id.share_with_renren).setVisibility(View.GONE);
		}
		
		super.initView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.share_with_sina_weibo:	//新浪微博分享
			ShareUtil.shareToWeibo(this, ShareUtil.buildInviteText(mShareText));
			break;
		case R.id.share_with_renren:	//人人网分享
			ShareUtil.shareToRenren(this, ShareUtil.buildInviteText(mShareText));
			break;
		case R.id.share_with_other:	//更多分享
			// A new task is created on each click, and only the latest one is kept for cancelling
			// in onDestroy.
			mShareMoreTask = new ShareMoreTask(this);
			mShareMoreTask.execute();
			break;
		}
	}
	
	@Override
	protected int getContactOffset() {
		
		return 3;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mContactPhotoLoader != null){
			mContactPhotoLoader.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(mContactPhotoLoader != null){
			mContactPhotoLoader.pause();
		}
		
	}
	
	/**
	 * Delivered on the main thread by EventBus's onEventMainThread convention. It marks the
	 * event's row as 1 in the adapter's enabledStates, skips positions beyond the array, and then
	 * redraws the list.
	 */
	public void onEventMainThread(InviteSMSActivity.InviteSMSEvent s){
		int pos = s.postion;
		int[] status = mShareAdapter.enabledStates;
		if((status != null) && (status.length > pos))
		{
			status [pos] =  1;
		}
		mShareAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		if(mShareThread != null){
			// Ends the looper so the share thread does not outlive the activity.
			mShareThread.stopLooper();
		}
		if(mContactPhotoLoader != null){
			mContactPhotoLoader.stop(); 
		}
		
		if(mShareMoreTask != null){
			mShareMoreTask.cancel(true);
		}
		
	}
}
