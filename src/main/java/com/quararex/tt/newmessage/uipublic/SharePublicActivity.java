/*
 * Shows a confirmation screen for sharing either a public-account article or a link, to the SNS
 * feed or to a chat, with an optional comment. The static launch methods pack the details into a
 * ShareStruct record sent as the "share_struct" extra. onCreate keeps it in one of
 * mSharePublicStruct or mShareUrlStruct, and the getters read whichever is set, trying the article
 * struct first. initData fills the text and starts SharePicLoadTask for the thumbnail. onEvent
 * posts NOTIFY_PIC_DOWNLOAD to mHandler for event 4128 or a matching 16387 event, and the OK
 * button sends according to the struct's mType before closing the screen.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.newmessage.account.PublicPicModule;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsTag;
import com.quararex.tt.ui.BaseTTActivity;

import java.io.Serializable;

public class SharePublicActivity extends BaseTTActivity implements EventObserver {
    private TextView mTextviewTitle;
    private TextView mTextviewRight;
    private TextView mTextviewContent;
    ImageView mImageviewImage;
    
    private EditText mEditTextComment;
    private Button mBtnOK;
    private Button mBtnCancel;
    
    /**
     * Code posted to mHandler from both cases in onEvent.
     */
    public static final int NOTIFY_PIC_DOWNLOAD = 5;

    /**
     * Stored in the struct's mType and checked in onClick. The two PUBLIC types go with
     * SharePublicStruct, and the two URL types with ShareUrlStruct.
     */
    public static final int TYPE_SHARE_PUBLIC_TO_SNS = 100;
    public static final int TYPE_SHARE_PUBLIC_TO_MSG = 101;
    public static final int TYPE_SHARE_URL_TO_SNS = 102;
    public static final int TYPE_SHARE_URL_TO_MSG = 103;
    
    Bitmap mBmpImage;
    
    /**
     * At most one load is tracked; updatePic cancels the old one before replacing it.
     */
    private SharePicLoadTask mImageTask;
    
    /**
     * onCreate sets only one of these, chosen by the class of the "share_struct" extra.
     */
    private ShareStruct.SharePublicStruct mSharePublicStruct;
    private ShareStruct.ShareUrlStruct mShareUrlStruct;
    
    private Handler mHandler = new SharePublicHandler(this);
    
    private void attachView(){
        mTextviewTitle = (TextView) findViewById(R.id.textview_title_whole);
        mTextviewRight = (TextView) findViewById(R.id.textview_title_right);
        mTextviewContent = (TextView) findViewById(R.id.textview_content);
        mImageviewImage = (ImageView) findViewById(R.id.imageview_image);
        mEditTextComment = (EditText) findViewById(R.id.edittext_comment);
        mBtnOK = (Button)findViewById(R.id.btn_ok);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
    }

    /**
     * Article pictures go through PublicPicModule by mPicUrl. A link picture is saved through
     * MediaFileHelper only when pic_url is not empty, and with neither struct set nothing happens.
     */
    final void downloadThumbPic() {
        if (mSharePublicStruct != null) {
            PublicPicModule.getInstance().downloadByUrl(
                    mSharePublicStruct.mPicUrl);
        } else if (mShareUrlStruct != null && !TextUtils.isEmpty(mShareUrlStruct.pic_url)) {
            MediaFileHelper.saveMediaFile(mShareUrlStruct.pic_url, 1);
        }
    }

    /**
     * For link shares, the path comes from pic_url with the same type 1 used by downloadThumbPic,
     * so both refer to the same file. Returns null if neither struct is set or the link has no picture.
     */
    final String getPicLocal() {
        String picPath = null;
        if (mSharePublicStruct != null) {
            picPath = mSharePublicStruct.mPicLocal;
        } else if (this.mShareUrlStruct != null && !TextUtils.isEmpty(mShareUrlStruct.pic_url)) {
            picPath = MediaFileHelper.getMediaPath(mShareUrlStruct.pic_url, 1);
        }
        return picPath;
    }

    /**
     * Null when no struct is set. onEvent compares a downloaded tag url with this value, and
     * equals against null is false, so no refresh follows.
     */
    private String getPicUrl() {
        String url = null;
        if (mSharePublicStruct != null) {
            url = mSharePublicStruct.mPicUrl;
        } else if (mShareUrlStruct != null) {
            url = mShareUrlStruct.pic_url;
        }
        return url;
    }

    /**
     * Article shares use mContent and link shares use description; with no struct the result is
     * null.
     */
    private String getShareContent() {
        String content = null;
        if (mSharePublicStruct != null) {
            content = mSharePublicStruct.mContent;
        } else if (mShareUrlStruct != null) {
            content = mShareUrlStruct.description;
        }
        return content;
    }

    /**
     * Link shares have no title field, so they always get null here and initData hides both title
     * views.
     */
    private String getShareTitle() {
        String title = null;
        if (mSharePublicStruct != null) {
            title = mSharePublicStruct.mTitle;
        }
        return title;
    }

    /**
     * With content, the title sits above it in mTextviewTitle; without content, the title moves
     * alone to mTextviewRight. Example: content "abc" with an empty title shows only
     * mTextviewContent, and empty content with an empty title hides all three views.
     */
    private void initData() {
        if (TextUtils.isEmpty(getShareContent())) {
            mTextviewTitle.setVisibility(View.GONE);
            mTextviewContent.setVisibility(View.GONE);
            if (TextUtils.isEmpty(getShareTitle())) {
                mTextviewRight.setVisibility(View.GONE);
            } else {
                mTextviewRight.setVisibility(View.VISIBLE);
                mTextviewRight.setText(getShareTitle());
            }
        } else {
            mTextviewRight.setVisibility(View.GONE);
            mTextviewContent.setVisibility(View.VISIBLE);
            mTextviewContent.setText(getShareContent());
            if (TextUtils.isEmpty(getShareTitle())) {
                mTextviewTitle.setVisibility(View.GONE);
            } else {
                mTextviewTitle.setVisibility(View.VISIBLE);
                mTextviewTitle.setText(getShareTitle());
            }
        }
        // The thumbnail load starts only after the text setup, so the views must already be
        // attached.
        updatePic();
    }
    
    private void initListener() {
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }
    
    public static void launchPublicToMsg(Context context, String title, String desc, 
            String contentUrl, String picUrl, String picLocal, long pId, long msgId, long subMsgId, int threadType, long imid) {
        // A chat share needs a target, so an imid of 0 starts nothing.
        if (imid == 0) {
            return;
        }
        Intent i = new Intent(context, SharePublicActivity.class);
        ShareStruct.SharePublicStruct shareStruct = new ShareStruct.SharePublicStruct();
        shareStruct.mType = TYPE_SHARE_PUBLIC_TO_MSG;
        shareStruct.mThreadType = threadType;
        shareStruct.mToImid = imid;
        shareStruct.mTitle = title;
        shareStruct.mContent = desc;
        shareStruct.mLoadUrl = contentUrl;
        shareStruct.mPicUrl = picUrl;
        shareStruct.mPicLocal = picLocal;
        shareStruct.mPid = pId;
        shareStruct.mMsgId = msgId;
        shareStruct.mSubMsgId = subMsgId;
        // The struct is Serializable, so it can travel as an extra; onCreate reads it back with
        // getSerializableExtra.
        i.putExtra("share_struct", shareStruct);
        context.startActivity(i);
    }
    
    /**
     * @param mid message id
     */
    public static void launchPublicToSns(Context context, String title, String desc, 
            String contentUrl, String picUrl, String picLocal, long pId, long mid, long imid) {
        Intent i = new Intent(context, SharePublicActivity.class);
        ShareStruct.SharePublicStruct shareStruct = new ShareStruct.SharePublicStruct();
        // No mToImid or mThreadType is set for feed shares. The imid argument is stored in
        // mSubMsgId, which onClick passes as the last argument of SnsFacade.sendNewsShare.
        shareStruct.mType = TYPE_SHARE_PUBLIC_TO_SNS;
        shareStruct.mTitle = title;
        shareStruct.mContent = desc;
        shareStruct.mLoadUrl = contentUrl;
        shareStruct.mPicUrl = picUrl;
        shareStruct.mPicLocal = picLocal;
        shareStruct.mPid = pId;
        shareStruct.mMsgId = mid;
        shareStruct.mSubMsgId = imid;
        i.putExtra("share_struct", shareStruct);
        context.startActivity(i);
    }
    
    public static void launchUrlToMsg(Context context, String content_url, 
            String pic_url, String description, int appid, int threadType, long imid) {
        Intent i = new Intent(context, SharePublicActivity.class);
        ShareStruct.ShareUrlStruct shareStruct = new ShareStruct.ShareUrlStruct();
        shareStruct.mType = TYPE_SHARE_URL_TO_MSG;
        shareStruct.content_url = content_url;
        shareStruct.pic_url = pic_url;
        shareStruct.description = description;
        shareStruct.appid = appid;
        shareStruct.mThreadType = threadType;
        shareStruct.mToImid = imid;
        i.putExtra("share_struct", shareStruct);
        context.startActivity(i);
    }
    
    public static void launchUrlToSns(Context context, String content_url, 
            String pic_url, String description, int appid) {
        Intent i = new Intent(context, SharePublicActivity.class);
        ShareStruct.ShareUrlStruct shareStruct = new ShareStruct.ShareUrlStruct();
        // As in launchPublicToSns, the chat target fields keep their defaults for a feed share.
        shareStruct.mType = TYPE_SHARE_URL_TO_SNS;
        shareStruct.content_url = content_url;
        shareStruct.pic_url = pic_url;
        shareStruct.description = description;
        shareStruct.appid = appid;
        i.putExtra("share_struct", shareStruct);
        context.startActivity(i);
    } 

    /**
     * Cancelling first keeps an older, slower load from remaining the tracked task.
     */
    final void updatePic() {
        if (mImageTask != null) {
            mImageTask.cancel(true);
            mImageTask = null;
        }
        mImageTask = new SharePicLoadTask(this);
        mImageTask.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) { 
        // OK always closes the screen, even when mType matches none of the four types and nothing
        // is sent.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mSharePublicStruct != null) {
                    if (mSharePublicStruct.mType == TYPE_SHARE_PUBLIC_TO_SNS) {
                        // For feed shares the comment is passed even when empty, while the chat
                        // branches send it only when it is not empty.
                        SnsFacade.sendNewsShare(mSharePublicStruct.mTitle, mSharePublicStruct.mPicLocal, 
                                mSharePublicStruct.mContent, mEditTextComment.getText().toString(), 
                                mSharePublicStruct.mLoadUrl, mSharePublicStruct.mPid, mSharePublicStruct.mMsgId, 
                                mSharePublicStruct.mSubMsgId);                        
                    } else if (mSharePublicStruct.mType == TYPE_SHARE_PUBLIC_TO_MSG) {
                        // Forwards the article first; a comment follows as a separate text message
                        // to the same imid and thread type.
                        ChatSendInvoke.sendForwardNewsMsg(
                                mSharePublicStruct.mToImid, mSharePublicStruct.mPid, 
                                mSharePublicStruct.mMsgId, mSharePublicStruct.mSubMsgId, mSharePublicStruct.mThreadType);
                        String comment = mEditTextComment.getText().toString();
                        if (!TextUtils.isEmpty(comment)) {
                            ChatSendInvoke.sendTextMsg(mSharePublicStruct.mToImid, comment, 
                                    mSharePublicStruct.mThreadType);
                        }
                    }
                } else if (mShareUrlStruct != null) {
                    if (mShareUrlStruct.mType == TYPE_SHARE_URL_TO_SNS) {
                        SnsFacade.sendShareLink(mShareUrlStruct.content_url, mShareUrlStruct.pic_url, 
                                mShareUrlStruct.description, mShareUrlStruct.appid, 
                                mEditTextComment.getText().toString());
                    } else if (mShareUrlStruct.mType == TYPE_SHARE_URL_TO_MSG) {
                        // The link goes as a rich message, then a non-empty comment follows as its
                        // own text message.
                        ChatSendInvoke.sendRichMsg(mShareUrlStruct.mToImid,
                                mShareUrlStruct.content_url, mShareUrlStruct.pic_url, 
                                mShareUrlStruct.description, mShareUrlStruct.mThreadType, mShareUrlStruct.appid);
                        String comment = mEditTextComment.getText().toString();
                        if (!TextUtils.isEmpty(comment)) {
                            ChatSendInvoke.sendTextMsg(mShareUrlStruct.mToImid,
                                    comment, mShareUrlStruct.mThreadType);
                        }
                    }
                } 
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_public_share);
        // A missing extra, or one of another class, finishes at once; only a recognised struct
        // leads to view setup and observer registration.
        Serializable extra = getIntent().getSerializableExtra("share_struct");
        if (extra == null) {
            finish();
        } else {
            if (extra instanceof ShareStruct.SharePublicStruct) {
                mSharePublicStruct = (ShareStruct.SharePublicStruct) extra;
            } else if (extra instanceof ShareStruct.ShareUrlStruct) {
                mShareUrlStruct = (ShareStruct.ShareUrlStruct) extra;
            } else {
                finish();
                return;
            }
            // attachView must come before initData, which writes into the views and starts the
            // picture load.
            attachView();
            initListener();
            initData();
            UIEventCenter.registerObserver(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
        // Recycles the thumbnail unless it is null or already recycled, then cancels any running
        // load task.
        if (mBmpImage != null && !mBmpImage.isRecycled()) {
            mBmpImage.recycle();
        }
        if (mImageTask != null) {
            mImageTask.cancel(true);
            mImageTask = null;
        }
    }

    @Override
    public void onEvent(int eventType, int arg, Object obj) {
        Bundle bundle = null;
        switch (eventType) {
        // Every 4128 event triggers a refresh, with no check of arg or obj.
        case 4128:
            mHandler.sendEmptyMessage(NOTIFY_PIC_DOWNLOAD);
            break;
        case 16387:
            // Only arg 0 with a Bundle whose "info" SnsTag url equals getPicUrl() leads to a
            // refresh; other downloads are ignored.
            if (arg == 0) {
                if (obj != null && obj instanceof Bundle) {
                    bundle = (Bundle)obj; 
                    SnsTag tag = (SnsTag) bundle.get("info");
                    if (tag != null) {
                        String url = tag.url;
                        if (url != null && url.equals(getPicUrl())) {
                            mHandler.sendEmptyMessage(NOTIFY_PIC_DOWNLOAD);
                        }
                    }
                }
            }    
            break;
        }
    }
}
