/*
 * Shows the details of one app and lets the user share or download it. onCreate binds views and
 * listeners, reads the app item and id from the launching Intent, and then starts one background
 * load. It uses LoadAppInfoTask when an item came with the Intent and LoadDetailTask otherwise.
 * showLoading, showFailed and showDetail switch among three layouts, and showDetail fills the
 * views from appDetail. OnDataChange turns download events for this item into handler messages,
 * and starting a download hands control back to the main screen.
 */
package com.quararex.tt.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.friend.actions.AppDownloadManager;
import com.quararex.tt.friend.dataprovider.AppFileCache;
import com.quararex.tt.friend.dataprovider.AppInfo;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppRequestData;
import com.quararex.tt.friend.dataprovider.AsyncImageLoader;
import com.quararex.tt.friend.list.AppDetailAdapter;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;

public class FriendAppDetailActivity extends BaseTTActivity implements DataChangeListener {
    
    /**
     * Chooses the task by whether appItem is set, cancelling any earlier run of that same task
     * first so only one of each is active.
     */
    private void startLoadTask () {
        if(appItem!=null){
            if(detailTask != null) {
                detailTask.cancel(true);
                detailTask = null;
            }
            detailTask = new LoadAppInfoTask(this);
            detailTask.execute(new Integer[0]);
        }else {
            if(loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new LoadDetailTask(this);
            loadTask.execute(new Integer[0]);
        }
    }
    
    /**
     * Must run before bindClickListeners and initFromIntent, both of which dereference these
     * views.
     */
    private void bindViews() {
        loadingLayout = findViewById(R.id.loadingLayout);
        failedLayout = findViewById(R.id.failedLayout);
        detailLayout = findViewById(R.id.detailLayout);
        refreshButton = (Button)findViewById(R.id.refreshButton);
        titleView = (TextView) findViewById(R.id.textview_title);
        shareButton = (Button)findViewById(R.id.btn_share);
        iconView = (ImageView)findViewById(R.id.imageview_icon);
        nameView = (TextView)findViewById(R.id.textview_name);
        sourceView = (TextView)findViewById(R.id.textview_source);
        downloadButton = (Button)findViewById(R.id.btn_download);
        galleryPics = (Gallery)findViewById(R.id.gallery_pic);
        descView = (TextView)findViewById(R.id.textview_desc);
    }
    
    private void bindClickListeners() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }       
    
    final void initFromIntent() {
        // A missing nAppId extra leaves appId at 0. The item is read from the Intent only when it
        // is not already set.
        appId = getIntent().getIntExtra("nAppId", 0);
        if(appItem == null)
            appItem = (AppItem) getIntent().getSerializableExtra("app_item");
        if(appItem != null) {
            titleView.setText(appItem.getIconUrl());
            imageLoader = new AsyncImageLoader(this);
            imageLoader.displayImage(iconView, appItem.getDescription());
            
            picAdapter = new com.quararex.tt.friend.list.AsyncImageLoader(this);
            galleryAdapter = new AppDetailAdapter(this, picAdapter);
            galleryPics.setAdapter(galleryAdapter);
            
            
            // The progress dialog is only created here, so it stays null when the Intent carries
            // no item.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.share_with_other_progress));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            
            // Type 2 disables the button and shows the downloading text; any other type enables
            // it.
            if(appItem.getType() == 2)
                disableDownload();
            else
                enableDownload();
        }
    }    
    
    final void handleResponse(String response) {
        AppLogger.debug(tag, "response: " + response);
    }

    /**
     * Each of the three show methods makes exactly one of the loading, failed and detail layouts
     * visible; share is offered only in the detail state.
     */
    final void showLoading() {
        shareButton.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
    }    
    
    final void showFailed() {
        shareButton.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
    }
    
    final void showDetail() {
        shareButton.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        
        if(appDetail != null) {
            nameView.setText(appDetail.getName());
            sourceView.setText(appDetail.getSource());
            descView.setText(appDetail.getDescription());
            ArrayList picList = appDetail.getPictures();
            // A null or empty picture list leaves the gallery with its previous items.
            if(picList != null && picList.size() > 0) {
                galleryAdapter.setItems(picList);
                galleryAdapter.notifyDataSetChanged();
            }
        }
    }
    
    final void enableDownload() {
        downloadButton.setEnabled(true);
        downloadButton.setText(R.string.app_detail_download);
    }
    
    final void disableDownload() {
        downloadButton.setEnabled(false);
        downloadButton.setText(R.string.app_detail_downloading);
    }

    @Override
    public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
        
        // Ignores every event until an item is known, since matching needs its id. The payload is
        // compared with the plain id string, such as "42"; unlike the list screen, no prefix is
        // stripped.
        if(appItem == null)
            return;
        switch(paramInt1) {
        // For this item only, 73 posts 18, 75 posts 20 and 76 posts 19.
        case 73:
            if(paramObject != null && ((String)paramObject).equals(String.valueOf(appItem.getId())))
                handler.sendEmptyMessage(18);
            break;
        case 75:
            if(paramObject != null && ((String)paramObject).equals(String.valueOf(appItem.getId())))
                handler.sendEmptyMessage(20);
            break;
        case 76:
            if(paramObject != null && ((String)paramObject).equals(String.valueOf(appItem.getId())))
                handler.sendEmptyMessage(19);            
            break;
        }
        
    }
    
    protected void handleNetError(String s) {
        if(!TextUtils.isEmpty(s) && s.contains("StatusCode"))
            AppLogger.error(tag, (new StringBuilder()).append("Net fail ").append(s).toString());
        else
            return;
    }        
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
        case R.id.refreshButton:
            //refresh          
            if(detailTask != null) {
                detailTask.cancel(true);
                detailTask = null;
            }
            detailTask = new LoadAppInfoTask(this);
            detailTask.execute(new Integer[0]);

            startLoadTask();
            break;
        case R.id.btn_share:
            //share
            shareTask = new ShareAppTask(this);
            shareTask.execute(new Void[0]);
            break;
        case R.id.btn_download:
            //if SD is not mounted, show a toast
            if(!SystemUtils.isExternalStorageMounted()) {
                Toast.makeText(this, R.string.tip_app_no_sd_game, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only type 0 starts a download, keyed by the id string so that later OnDataChange
            // events match it. The screen then opens MainActivity on tab index 3 and finishes
            // itself.
            if(appItem!=null && appItem.getType() == 0) {
                disableDownload();
                AppDownloadManager.getInstance().startDownload(appDetail.getDownloadUrl(), String.valueOf(appItem.getId()));
                Intent intent = new Intent();
                intent.putExtra("TAB_INDEX", 3);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            }				
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_friend_app_detail);
        DataCenter.registerObserver(this);
        friendDataManager = AppFileCache.getInstance();
        appDataProvider = new AppRequestData();
        bindViews();
        bindClickListeners();
        initFromIntent();
        startLoadTask();
    }
    
    @Override
    protected void onDestroy() {
        // Here super runs first; the tasks are cancelled but their fields are not cleared.
        super.onDestroy();
        DataCenter.unregisterObserver(this);
        if(detailTask != null) {
            detailTask.cancel(true);
        }
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        if(shareTask != null) {
            shareTask.cancel(true);
        }
        if(picAdapter != null) {
            picAdapter.release();
        }
        if(imageLoader != null) {
            imageLoader.release();
        }
    }    
    
    String tag = "FriendAppDetailActivity";
    private View loadingLayout, failedLayout, detailLayout;
    private Button refreshButton, shareButton, downloadButton;
    private ImageView iconView;
    private TextView titleView, nameView, sourceView, descView;
    private Gallery galleryPics;
    ProgressDialog progressDialog;
    
    LoadAppInfoTask detailTask;
    private LoadDetailTask loadTask;
    private ShareAppTask shareTask;
    AppItem appItem;
    AppInfo appDetail;
    int appId;
    AppFileCache friendDataManager;
    AppRequestData appDataProvider;

    private AppDetailAdapter galleryAdapter;
    private com.quararex.tt.friend.list.AsyncImageLoader picAdapter;
    /**
     * Created at field initialisation, so it exists before onCreate registers for data callbacks.
     */
    private Handler handler = new AppDetailHandler(this);
    private AsyncImageLoader imageLoader;
}
