/*
 * Shows a Weibo user's profile header and a list of posts for the weiboId passed in the intent.
 * loadData sets up two image loaders and the adapter over the shared weiboList, then starts
 * LoadWeiboTask; the refresh button starts another. Package-visible fields and methods are shared
 * with the handler, runnable and threads in this package. WeiboPicDownloadThread and
 * UserHeadPicThread run in the background and report to ViewSinaHandler. The handler clears cached
 * bitmaps and redraws on the thread that created the activity.
 */
package com.quararex.tt.weibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.MsgPageLoadTask;
import com.quararex.tt.weibo.api.WeiboHttp;
import com.quararex.tt.weibo.api.WeiboStatus;
import com.quararex.tt.weibo.api.WeiboUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewSinaActivity extends BaseTTActivity implements View.OnClickListener{
	
	/**
	 * Defaults to 0 when the intent lacks the weiboId extra; the same value is passed to every
	 * LoadWeiboTask, including refreshes.
	 */
	private long weiboId;
	
	private ListView listView;
	/**
	 * The adapter is built over this same list object, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	List weiboList = new ArrayList();
	WeiboListAdapter adapter;
	
	MsgPageLoadTask picLoader;
	/**
	 * Separate loader for the profile avatar, so clearing or releasing picLoader's cache leaves
	 * the avatar untouched.
	 */
	MsgPageLoadTask headLoader;
	
	private RelativeLayout progressLayout;
	private RelativeLayout refreshLayout;
	WeiboUserInfo userInfo;
	
	/**
	 * Posting this runnable to a handler redraws the list through the adapter's
	 * notifyDataSetChanged.
	 */
	public Runnable refreshRunnable = new ViewSinaRefreshRunnable(this);
	Handler handler = new ViewSinaHandler(this);
	
	private void initViews(){
		setContentView(R.layout.layout_weibo);
		
		listView = (ListView)findViewById(R.id.weibo_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout headerLayout = (LinearLayout)inflater.inflate(R.layout.layout_weibo_userinfo, null);
		// Added with isSelectable false, so the profile header does not act as a selectable list
		// item. It is added here, before loadData calls setAdapter, because older Android releases
		// reject header views added after the adapter is set.
		listView.addHeaderView(headerLayout, null, false);
		
		progressLayout = (RelativeLayout)findViewById(R.id.weibo_progress_layout);
		refreshLayout = (RelativeLayout)findViewById(R.id.weibo_refresh_layout);
	}
	
	/**
	 * Collects every non-empty thumbnail URL from each post and from its retweeted post, so one
	 * post can add two URLs. For example, two posts, one with its own thumbnail and one retweeting
	 * a post with a thumbnail, give a two-URL list. With a null list no thread starts; an empty
	 * list still starts one.
	 */
	final void downloadWeiboPic(List weiboList){
		List picUrls = new ArrayList();
		if(weiboList != null){			
			Iterator it = weiboList.iterator();			
			while(it.hasNext()){				
				WeiboStatus weibo = (WeiboStatus)it.next();
				if(weibo != null){
					if(weibo.thumbnailPic != null && !weibo.thumbnailPic.equals("")){
						picUrls.add(weibo.thumbnailPic);
					}
					if(weibo.retweetedStatus != null && weibo.retweetedStatus.thumbnailPic != null && !weibo.retweetedStatus.thumbnailPic.equals("")){
						picUrls.add(weibo.retweetedStatus.thumbnailPic);
					}
				}
			}
			// The URL list is handed over directly, and WeiboPicDownloadThread clears it after
			// reporting.
			new WeiboPicDownloadThread(this, ViewSinaActivity.class.getCanonicalName() + "#downloadWeiboPic", picUrls).start();
		}
	}
	
	private void bindListeners(){
		((Button)findViewById(R.id.btn_title_back)).setOnClickListener(this);
		((Button)findViewById(R.id.weibo_refresh_btn)).setOnClickListener(this);
	}
	
	private void loadData(){
		Intent intent = getIntent();
		if(intent != null){
			weiboId = intent.getLongExtra("weiboId", 0);
		}
		picLoader = new MsgPageLoadTask(this, R.drawable.weibo_image_tmp);
		headLoader = new MsgPageLoadTask(this, R.drawable.default_contact_icon, 0.1f);
		adapter = new WeiboListAdapter(this, weiboList);
		listView.setAdapter(adapter);
		adapter.setImageLoader(picLoader);
		// The first load runs on launch; the refresh button repeats it with the same id.
		new LoadWeiboTask(this).execute(weiboId);
	}
	
	final void showProgress(){
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	final void hideProgress(){
		progressLayout.setVisibility(View.GONE);
	}
	
	final void showRefresh(){
		refreshLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideRefresh(){
		refreshLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The profile comes from the user of the first post in weiboList. With an empty list the
	 * previous userInfo is kept, and if that is null the header is left unchanged.
	 */
	final void fillUserInfo(){
		if(weiboList != null && weiboList.size() != 0){
			userInfo = ((WeiboStatus)(weiboList.get(0))).user;
		}
		if(userInfo != null){
			TextView tvFocus = (TextView)findViewById(R.id.tv_focus_count);
			TextView tvFan = (TextView)findViewById(R.id.tv_fan_count);
			TextView tvWeibo = (TextView)findViewById(R.id.tv_weibo_count);
			TextView tvName = (TextView)findViewById(R.id.textView_name);
			TextView tvLocal = (TextView)findViewById(R.id.textView_local);
			LinearLayout layoutDescription = (LinearLayout)findViewById(R.id.layout_description);
			LinearLayout layoutVerifiedReason = (LinearLayout)findViewById(R.id.layout_verified_reason);
			LinearLayout layoutLocation = (LinearLayout)findViewById(R.id.layout_location);
			LinearLayout layoutIntro = (LinearLayout)findViewById(R.id.layout_intro);
			TextView tvVerifiedReason = (TextView)findViewById(R.id.tv_verified_reason);
			TextView tvIntro = (TextView)findViewById(R.id.tv_description);
			ImageView imageViewSex = (ImageView)findViewById(R.id.imageView_sex);
			ImageView vIcon = (ImageView)findViewById(R.id.weibo_iv_v);
			
			// Counts are shown as plain decimal numbers, for example 1200 followers becomes the
			// text 1200.
			tvFocus.setText(String.valueOf(userInfo.friendsCount));
			tvFan.setText(String.valueOf(userInfo.followersCount));
			tvWeibo.setText(String.valueOf(userInfo.statusesCount));
			
			if(userInfo.screenName != null){
				tvName.setText(userInfo.screenName);
			}
			
			// Gender codes m and f select the boy and girl icons; null or any other value hides
			// the icon.
			if(userInfo.gender == null){
				imageViewSex.setVisibility(View.GONE);
			}
			else if(userInfo.gender.equals("m")){
				imageViewSex.setImageResource(R.drawable.weibo_boy);
				imageViewSex.setVisibility(View.VISIBLE);
			}
			else if(userInfo.gender.equals("f")){
				imageViewSex.setImageResource(R.drawable.weibo_girl);
				imageViewSex.setVisibility(View.VISIBLE);
			}
			else{
				imageViewSex.setVisibility(View.GONE);
			}
			
			if(userInfo.verified){
				vIcon.setVisibility(View.VISIBLE);
			}
			else{
				vIcon.setVisibility(View.GONE);
			}
			
			// A verified reason counts only for verified users. The whole description block hides
			// when none of the three texts is present; otherwise each row shows or hides on its
			// own. For example, a user with only a location gets the block with just the location
			// row visible.
			boolean hasVerifiedReason = userInfo.verified && userInfo.verifiedReason != null && !userInfo.verifiedReason.equals("");
			boolean hasIntro = userInfo.description != null && !userInfo.description.equals("");
			boolean hasLocation = userInfo.location != null && !userInfo.location.equals("");
			if(!hasVerifiedReason && !hasIntro && !hasLocation){
				layoutDescription.setVisibility(View.GONE);
			}
			else{
				layoutDescription.setVisibility(View.VISIBLE);
				if(hasVerifiedReason){
					tvVerifiedReason.setText(userInfo.verifiedReason);
					layoutVerifiedReason.setVisibility(View.VISIBLE);
				}
				else{
					layoutVerifiedReason.setVisibility(View.GONE);
				}
				if(hasIntro){
					tvIntro.setText(userInfo.description);
					layoutIntro.setVisibility(View.VISIBLE);
				}
				else{
					layoutIntro.setVisibility(View.GONE);
				}
				if(hasLocation){
					tvLocal.setText(userInfo.location);
					layoutLocation.setVisibility(View.VISIBLE);
				}
				else{
					layoutLocation.setVisibility(View.GONE);
				}
			}
			
			ImageView headView = (ImageView)findViewById(R.id.weibo_iv_head);
			// Loads the avatar from its cache path with flag false; ViewSinaHandler's what-2
			// branch later clears and reloads this same path with the same flag.
			String path = WeiboHttp.getPicPath(userInfo.profileImageUrl, false);
			headLoader.loadImage(headView, path);
			// Each call sets a new listener, replacing the previous one rather than adding
			// another.
			headView.setOnClickListener(new HeadPicClickListener(this));
		}
	}
	
	/**
	 * Names the thread after this class plus #loadUserHeadPic, for example
	 * com.quararex.tt.weibo.ui.ViewSinaActivity#loadUserHeadPic.
	 */
	final void loadUserHeadPic(){
		new UserHeadPicThread(this, ViewSinaActivity.class.getCanonicalName() + "#loadUserHeadPic").start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.weibo_refresh_btn:
			// The refresh bar is hidden before the new load starts; showRefresh can bring it back.
			hideRefresh();
			new LoadWeiboTask(this).execute(weiboId);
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
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Each null check lets onDestroy finish even if loadData never ran.
		if(picLoader != null){
			picLoader.release();
		}
		if(headLoader != null){
			headLoader.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if(picLoader != null){
			picLoader.resume();
		}
		if(headLoader != null){
			headLoader.resume();
		}
		super.onResume();
	}
	
}
