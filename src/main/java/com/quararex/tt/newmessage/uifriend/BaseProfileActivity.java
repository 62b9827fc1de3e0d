/*
 * Base activity for a profile screen that shows an avatar, lets the user replace it through
 * PhotoPicker, and reacts to observer events by posting Runnables to its handler. The photo flow
 * runs through onActivityResult: a gallery pick (3021) or camera shot (3023) is passed to a crop
 * step, and the crop result (3024) stores the path and records pendingPhotoType. Later, onEvent
 * for event 12290 with arg 0 and a matching profile id uses that pending value once, then resets
 * it. Subclasses must call bindViews before refreshAvatar can load anything, and onCreate must
 * have run so photoPicker and portraitLoader exist.
 */
package com.quararex.tt.newmessage.uifriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.dataprovider.MessageEntry;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.dataprovider.PhotoPicker;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class BaseProfileActivity extends BaseTTActivity implements EventObserver {


    public static boolean isSelfProfile = false;
    public static String PROGRESS_EXTRA_KEY = "PROGRESS";
    ContactPortraitLoader portraitLoader;
    protected PhotoPicker photoPicker;
    /**
     * -1 means no pending photo type; a crop result sets it and the matching 12290 event consumes
     * it and restores -1.
     */
    byte pendingPhotoType = -1;
    /**
     * Only cleared in this class, on event 12293 with arg 1 or 2.
     */
    boolean isUpdating;
    protected long profileId;

    private String cropFilePath;

    private ImageView avatarView;
    ProgressBar progressBar;
    boolean avatarLoaded;
    protected Bitmap portraitBitmap;

    protected Bitmap avatarBitmap;

    /**
     * One handler per instance; it and each Runnable below hold this activity, so posted work runs
     * against this screen's state.
     */
    Handler handler = new BaseProfileHandler(this);

    protected Runnable refreshProfileTask = new ProfileRefreshRunnable(this);
    protected Runnable onFriendChangedTask = new ProfileReloadRunnable(this);
    protected Runnable onLoadErrorTask = new ProfileUpdateRunnable(this);
    protected Runnable onLoadTimeoutTask = new ProfileSyncRunnable(this);

    protected Runnable onRetryTask = new ProfileCountRunnable(this);

    protected Runnable onPhotoUpdateTask = new ProfileNoticeRunnable(this);
    protected Runnable onPhotoDeleteTask = new ProfileRetryRunnable(this);
    protected Runnable onPhotoFailTask = new ProfileShowRunnable(this);

    /**
     * Static entry that forwards to the private toast method, so code holding only an activity
     * reference can trigger the notice.
     */
    static void updateProfileView(BaseProfileActivity activity, int noticeId) {
        activity.showPhotoResultToast(noticeId);
    }

    /**
     * Maps notice ids 3, 4, 6, 7, 8, 9 and 16 to their string resources; for example 7 shows the
     * delete-success text, while any other id shows nothing.
     */
    private void showPhotoResultToast(int noticeId) {
        switch (noticeId){
            case 7:
                Toast.makeText(this, R.string.self_pic_delete_success, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(this, R.string.self_pic_delete_error, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, R.string.self_pic_update_success, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, R.string.self_pic_update_error, Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(this, R.string.self_pic_default_success, Toast.LENGTH_SHORT).show();
                break;
            case 16:
                Toast.makeText(this, R.string.self_pic_default_error, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this, R.string.self_pic_update_small, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }



	/**
	 * Filled lazily from MessageInterface.getSelfImid() while it is 0. If that also returns 0,
	 * the lookup repeats on every call.
	 */
	public long getProfileId() {
		if(profileId==0)
			profileId = MessageInterface.getSelfImid();
		return profileId;

		
	}

    /**
     * The flag is stored as given, and the progress bar is hidden either way. A picture is loaded
     * only when avatarView has been bound and a middle-size picture exists for the profile id;
     * otherwise the view keeps its current image.
     */
    protected void refreshAvatar(boolean force) {
        avatarLoaded = force;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (avatarView!=null && PicPathUtil.hasMiddlePic(getProfileId())) {
            final String picPath = PicPathUtil.getMiddlePicPath(getProfileId());
            portraitLoader.loadPhoto(avatarView, picPath);
        }
    }

    /**
     * Must run after the subclass sets its content view; until then avatarView stays null and
     * refreshAvatar skips loading.
     */
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.image_avatar);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
    }

    /**
     * Relies on photoPicker from onCreate; when not logged in, only a prompt toast is shown.
     */
    protected void showPhotoPicker() {
        if (MessageInterface.isFriLoggedIn()) {
            photoPicker.createPickPhotoDialog().show();
        }else{
            Toast.makeText(this, R.string.self_update_prompt, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLogger.debug("BaseProfileActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Gallery (3021) and camera (3023) results both lead into the crop step, whose result
        // returns here as 3024. A cancelled gallery or camera result returns early and never
        // reaches super; any other request code falls through to super.
        switch (requestCode) {
            // cropped photo is ready
            case 3024:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // Recorded before cropping so the later 12290 event knows which picture index
                    // to act on.
                    pendingPhotoType = UserPicModule.getInstance().getDefPicIndex();
                    cropFilePath = (String) intent.getExtras().get("cropFileUri");
                    photoPicker.cropPhoto(cropFilePath, true);
                    handler.sendEmptyMessage(17);
                }
                break;
            // photo picked from the gallery
            case 3021:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Uri photoUri = intent.getData();
                    photoPicker.doCropPhoto(photoUri);
                    // Breaking out reaches super.onActivityResult, whereas the return below skips
                    // it.
                    break;
                }
                return;
            // photo taken with the camera
            case 3023:
                if (resultCode == Activity.RESULT_OK) {
                    photoPicker.doCropPhoto();
                    break;
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(android.view.View paramView) {
        switch (paramView.getId()) {
            case R.id.imageview_icon:
                showPhotoPicker();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPicker = new PhotoPicker(this);
        this.portraitLoader = new ContactPortraitLoader(this, R.drawable.default_contact_icon, 0.1f);
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are recycled and the loader is stopped before super.onDestroy, so none of them
        // may be used after this point.
        if (portraitBitmap != null) {
            portraitBitmap.recycle();
        }
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
        if (portraitLoader != null) {
            portraitLoader.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(int eventType, int arg, Object obj) {
        AppLogger.debug("BaseProfileActivity", "paramInt1:" + eventType + "   paramInt2:" + arg);
        switch (eventType) {
            case 12289:
                if (obj != null && ((MessageRecord) obj).timestamp == getProfileId()) {
                    // no action for this event
                }
                break;
            case 12291:
            case 12292:
                if (arg == 0 && obj != null
                        && ((MessageInfo) obj).userId == getProfileId()) {
                        handler.post(onFriendChangedTask);
                }
                break;
            // With arg 0 and a matching record, the profile refreshes and any pending photo type
            // is sent once. Arg 3 posts the timeout task. Any other arg posts the error task
            // without checking obj.
            case 12290:
                if (arg == 0) {
                    if (obj == null
                            || ((MessageRecord) obj).getTimestamp() != getProfileId()) {
                        break;
                    }
                    handler.post(refreshProfileTask);
                    if (pendingPhotoType != -1) {
                        UserPicModule.getInstance().requestDelHeadPic(pendingPhotoType);
                        pendingPhotoType = -1;
                    }
                    break;
                }
                if (arg == 3) {
                    handler.post(onLoadTimeoutTask);
                    break;
                }
                handler.post(onLoadErrorTask);
                break;
            case 12293:
                if (obj == null
                        || ((MessageRecord) obj).getTimestamp() != getProfileId()) {
                    break;
                }
                // Arg 0 posts the delete task; arg 1 or 2 posts the fail task and clears
                // isUpdating; other values are ignored.
                switch(arg){
                    case 0:
                        handler.post(onPhotoDeleteTask);
                        break;
                    case 1:
                    case 2:
                        handler.post(onPhotoFailTask);
                        isUpdating = false;
                        break;
                    default:break;

                }
                break;
            default:
        }
    }
    /**
     * The portrait loader is paused and resumed in step with the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        portraitLoader.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        portraitLoader.resume();
    }
}
