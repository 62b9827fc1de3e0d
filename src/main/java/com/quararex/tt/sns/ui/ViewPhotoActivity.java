/*
 * Full-screen gallery for the attachment list passed in "lst_attach", opened at the "index"
 * position. If the list is missing or empty, onCreate returns before setting any layout. Otherwise
 * it sets up the views, a PhotoLoader, event registration and the gallery adapter. The download
 * button saves the current image on a separate thread. Image-removal events are forwarded to the
 * handler as message 1, and onDestroy drops each attachment's thumbnail from the app-wide cache.
 */
package com.quararex.tt.sns.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.dataprovider.DataProviderUtil;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.ui.TTMsgGallery;
import com.quararex.tt.newmessage.ui.TTPhotoImageView;
import com.quararex.tt.sns.adapter.PhotoGridAdapter;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.module.SnsStruct;
import com.quararex.tt.sns.module.SnsTag;
import com.quararex.tt.sns.photo.PhotoLoader;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class ViewPhotoActivity extends BaseSNSCommonActivity implements EventObserver {
    ArrayList attachments;

    private int startIndex;

    PhotoGridAdapter photoAdapter;

    Handler handler = new PhotoViewHandler(this);

    PhotoLoader imageLoader;

    private TTMsgGallery gallery;

    boolean adapterReady;

    RelativeLayout titleBar;

    private TextView titleText;
    
    String currentUrl;
    
    /**
     * Stores display-based fallback sizes in TTPhotoImageView's static fields, taking the rounded
     * status-bar height off the screen height; 1920 minus a 72-pixel bar gives 1848. onPostCreate
     * calls this once the window exists.
     */
    private void initScreenSize()
    {
        TTPhotoImageView.fallbackWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        TTPhotoImageView.fallbackHeight = this.getWindowManager().getDefaultDisplay().getHeight() - Math.round(getResources().getDimension(R.dimen.status_bar_height));
    }

    /**
     * Shows a 1-based position, so pos 0 of 5 reads "1 / 5". Skipped while the adapter is missing
     * or empty.
     */
    final void updateTitle(int pos) {
        if (photoAdapter != null && photoAdapter.getCount() > 0) {
            titleText.setText((pos + 1) + " / " + photoAdapter.getCount());
        }
    }

    /**
     * Each entry must be a SnsStruct.AttachmentInfo, because onDestroy casts every element to that
     * type.
     */
    public static void launch(Context context, int index, ArrayList urls) {
        StatisticsUtil.onActivityStart();
        Intent it = new Intent(context, ViewPhotoActivity.class);
        it.putExtra("index", index);
        it.putParcelableArrayListExtra("lst_attach",
                urls);
        context.startActivity(it);
    }
    private void bindListeners() {
        this.findViewById(R.id.btn_title_back).setOnClickListener(this);
        this.findViewById(R.id.title_download).setOnClickListener(this);
        gallery.setOnItemClickListener(itemClickListener);
        gallery.setOnItemSelectedListener(itemSelectedListener);

    }

    /**
     * adapterReady is set before the adapter is built. The gallery then jumps to startIndex and
     * plays the show animation.
     */
    private void initGallery() {
        adapterReady = true;
        photoAdapter = new PhotoGridAdapter(this, attachments, imageLoader, handler);
        gallery.setAdapter(photoAdapter);
        gallery.setSelection(startIndex);
        Animation showViewsAnim = AnimationUtils.loadAnimation(this, R.anim.msg_showpic_anim);
        gallery.setAnimation(showViewsAnim);
    }

    private void findViews() {
        titleBar = (RelativeLayout) this.findViewById(R.id.see_photo_title);
        titleText = (TextView) this.findViewById(R.id.textview_top_title);
        gallery = (TTMsgGallery) findViewById(R.id.showpic_gallery);
        // With callbacks off during a fling, selection listeners fire only once the gallery
        // settles on an item.
        gallery.setCallbackDuringFling(false);
        
        TTMsgGallery.viewWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        TTMsgGallery.viewHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    }

	/**
	 * 保存图片到本地
	 */
	private void downloadPicToLocal() {
		// Without mounted external storage the user gets a toast. With storage mounted, saving
		// starts only for a non-empty currentUrl whose file exists, on a named background thread
		// rather than the UI thread.
		if (!DataProviderUtil.isExternalStorageMounted()) {
			Toast.makeText(this, R.string.ttmsg_no_sd_see_pic , Toast.LENGTH_SHORT).show();
		} else {
			if(!TextUtils.isEmpty(currentUrl) && MediaFileHelper.fileExists(currentUrl)){
				Thread save = new Thread(new ViewPhotoSaveRunnable(this), ViewPhotoActivity.class.getCanonicalName() + "#downloadPicToLocal") ;
				save.start() ;
			}
		}
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_download:
            	downloadPicToLocal() ;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachments = getIntent().getParcelableArrayListExtra("lst_attach");
        startIndex = getIntent().getIntExtra("index", 0);
        // An empty or missing list skips setContentView, leaving the gallery, loader and adapter
        // unset; onDestroy, onPause and onResume guard on imageLoader for this case.
        if (attachments == null || attachments.size() <= 0) {
            return;
        }
        setContentView(R.layout.ttmsg_see_photo);
        findViews();
        imageLoader = new PhotoLoader(this, R.drawable.pic_state_none);
        UIEventCenter.registerObserver(this);
        initGallery();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
        if (imageLoader != null) {
            imageLoader.release();
        }
        
        if (attachments != null && attachments.size() > 0) {
            // Each thumbnail key is built with MediaFileHelper.getMediaPath(url, 0) and removed
            // from TTApp's thumb cache.
            for (int i = 0; i < attachments.size(); i++)
            {
                String cacheKey = MediaFileHelper.getMediaPath(((SnsStruct.AttachmentInfo) attachments.get(i)).url,
                        0);
                TTApp.getThumbCache().remove(cacheKey);
            }
        }
    }

    @Override
    public void onEvent(int type, int states, Object payload) {
        switch (type) {
            case 16387:// 移除图片
                if (states == 0) {
                    if (payload != null && payload instanceof Bundle) {
                        SnsTag info = (SnsTag) ((Bundle) payload).get("info");
                        AppLogger.debug("ViewPhotoActivity", "removeImage:" + info.url);
                        Message msg = handler.obtainMessage(1, info.url);
                        handler.sendMessage(msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loader pauses with the activity; onResume restarts it and notifies the adapter so
        // visible items bind again.
        if (imageLoader != null) {
            imageLoader.pause();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initScreenSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageLoader != null) {
            imageLoader.resume();
            photoAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Both listeners hold this activity and exist from construction, before bindListeners attaches
     * them to the gallery.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ViewPhotoItemClickListener(this) ;

    private AdapterView.OnItemSelectedListener itemSelectedListener = new ViewPhotoItemSelectedListener(this) ;
}
