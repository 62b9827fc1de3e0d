/*
 * Collects a display name and an optional avatar after phone registration, then submits them.
 * onCreate reads number and token, plus an optional name and path, from the launching Intent, and
 * uploadPhoto starts an AvatarLoadTask when a path is present. Tapping OK runs register, which
 * checks the name and then either asks about the avatar or calls registerComplete to send the
 * account token. UIEventCenter events and crop results become numbered messages for
 * CompleteActivityHandler, which shares fields such as avatarBitmap, picturePath and progressBar
 * with this class.
 */
package com.quararex.tt.auth.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

/**
 * 注册完善信息，提交账号，上传头像等
 */
public class CompleteActivity extends BaseTTActivity implements EventObserver {
    /**
     * Mirrors whether the submit dialog is meant to be showing; it is assigned only in
     * setSubmitting.
     */
    private boolean submitting = false;
    private String number;
    private String token;
    private ProgressDialog progressDialog;
    private EditText nameEdit;
    private String name;
    String picturePath;

    /**
     * Receives the numbered messages that onEvent and onActivityResult post, and is built with a
     * reference to this activity.
     */
    private Handler handler = new CompleteActivityHandler(this);
    ProgressBar progressBar;
    ImageView avatarView;
    Bitmap avatarBitmap;
    private Button titleBackButton;
    private Intent intent;

    /**
     * Created lazily, on the first avatar tap or on the first pick or camera result, whichever
     * comes first.
     */
    protected ImageTTUploader uploader;
    /**
     * At most one avatar task is held at a time: uploadPhoto cancels the previous task before
     * starting another, and onDestroy cancels it.
     */
    private AvatarLoadTask uploadTask;

    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.image_avatar).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        titleBackButton = (Button) findViewById(R.id.btn_title_back);
        titleBackButton.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.image_avatar);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        nameEdit = (EditText) findViewById(R.id.et_name);

        // Only a non-empty name from the Intent pre-fills the field. Each \r and each \n becomes
        // one space before trimming, so "Ann\r\nLee " becomes "Ann  Lee", and the cursor is placed
        // at the end.
        if (!TextUtils.isEmpty(name)) {
            name = name.replaceAll("\r|\n", " ");
            name = name.trim();
            nameEdit.setText(name);
            nameEdit.setSelection(nameEdit.length());
        }
    }

    /**
     * Started for result with request code 101. This screen answers with 201 from
     * launchMainActivity or 202 from launchLoginActivity.
     */
    public static void start(Activity activity, String phoneNumber, String token) {
        // Only number and token are set here, so when the screen is launched this way name and
        // path are null, the name field stays empty, and uploadPhoto does nothing.
        Intent intent = new Intent(activity, CompleteActivity.class);
        intent.putExtra("number", phoneNumber);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * The dialog is null once onDestroy has run, so both branches check it before showing or
     * dismissing.
     */
    final void setSubmitting(boolean submitting) {
        this.submitting = submitting;
        if (this.submitting) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing without a picture path. Otherwise it cancels any running task with
     * cancel(true), so only the newest path is loaded, and then shows the progress bar.
     */
    final void uploadPhoto() {
        if (!TextUtils.isEmpty(picturePath)) {
            if (uploadTask != null) {
                uploadTask.cancel(true);
                uploadTask = null;
            }
            uploadTask = new AvatarLoadTask(this);
            uploadTask.execute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void register() {
        AppLogger.debug("CompleteActivity", "register()");

        // The field is read on every tap, and a name that is empty or only whitespace stops here
        // with a toast.
        name = nameEdit.getText().toString();
        if (name == null || TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this, R.string.friend_complete_name_toast, Toast.LENGTH_LONG).show();
        } else {
            name = name.replaceAll("\r|\n", " ");
            name = name.trim();

            // Skipping the prompt needs both a bitmap and a path. Otherwise a dialog asks the
            // user, and its two button listeners decide what happens next.
            if (avatarBitmap == null || TextUtils.isEmpty(picturePath)) {
                new TTAlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title)
                        .setMessage(R.string.no_pic_tip)
                        .setPositiveButton(R.string.no_pic_setlect_random,
                                new CompleteActivityConfirmListener(this))
                        .setNegativeButton(R.string.no_pic_setlect_self,
                                new CompleteActivityNoOpListener(this)).create().show();
            } else {
                registerComplete();
            }
        }
    }

    /**
     * 注册完善信息
     */
    final void registerComplete() {
        AppLogger.debug("CompleteActivity", "registerComplete()");
        // Shows the non-cancelable dialog first, then hands the number and token from the Intent
        // to MessageInterface.
        setSubmitting(true);
        MessageInterface.sendAccountToken(number, token);
    }

    /**
     * 提交用户信息
     */
    final void submitUserInfo() {
        // Writes name into the account profile's remark and pushes the profile. It then uploads
        // the local picture only when a path is set. name holds whatever initViews or register
        // last stored.
        AppLogger.debug("CompleteActivity", "submitUserInfo()");
        ContactProfile profile = MessageInterface.getAccount();
        profile.remark = name;
        MessageInterface.updateUserInfo(profile);
        AppLogger.debug("CompleteActivity", "submitUserInfo() mName=" + name);
        AppLogger.debug("CompleteActivity", "submitUserInfo() PIC_FROM_LOCAL " + picturePath);
        if (!TextUtils.isEmpty(picturePath)) {
            UserPicModule.getInstance().uploadDefaultHeadPic(picturePath);
        }
    }

    final void launchMainActivity() {
        AppLogger.debug("CompleteActivity", "launchMainActivity()");
        setResult(201);
        finish();
    }

    final void launchLoginActivity() {
        AppLogger.debug("CompleteActivity", "launchLoginActivity()");
        setResult(202);
        finish();
    }

    /**
     * Both the title back button and the hardware back key reach this method through onClick, so
     * leaving the screen always shows this confirmation. The negative button is given a null
     * listener.
     */
    private void showBackConfirm() {
        new TTAlertDialog.Builder(this).setTitle(R.string.new_code_back_title)
                .setMessage(R.string.new_complete_back_content)
                .setPositiveButton(R.string.btn_new_code_back_ok, new CompleteActivityRetryListener(this))
                .setNegativeButton(R.string.btn_new_code_back_cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("CompleteActivity", "onActivityResult() requestCode=" + requestCode + ", resultCode="
                + resultCode);
        // The crop case is left out because it never uses uploader; it only forwards the cropped
        // path.
        if (uploader == null && (requestCode == ImageTTUploader.PHOTO_PICKED_WITH_DATA || requestCode == ImageTTUploader.CAMERA_WITH_DATA))
            uploader = new ImageTTUploader(this);
        switch (requestCode) {
            // 3021 carries a picked image Uri into the crop step, and 3023 starts cropping without
            // one. 3024 returns the cropped file path under "corpFileURI". Each acts only on
            // RESULT_OK.
            case ImageTTUploader.PHOTO_PICKED_WITH_DATA:
                if (resultCode == RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    uploader.doCropPhoto(imageUri);
                }
                break;
            case ImageTTUploader.CAMERA_WITH_DATA:
                if (resultCode == RESULT_OK) {
                    uploader.doCropPhoto();
                }
                break;
            case ImageTTUploader.PHOTO_CROP_DATA:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    String cropPath = (String) extras.get("corpFileURI");
                    // Message 100 carries the cropped file path as its obj.
                    Message message = handler.obtainMessage(100, cropPath);
                    handler.sendMessage(message);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                showBackConfirm();
                break;
            case R.id.btn_ok:
                register();
                break;
            case R.id.image_avatar:
                if (uploader == null)
                    uploader = new ImageTTUploader(this);
                uploader.createPickPhotoDialog().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_auth_complete);

        // Registered in onCreate and unregistered in onDestroy, so events stop reaching the
        // activity once it is destroyed.
        UIEventCenter.registerObserver(this);

        intent = getIntent();
        number = intent.getStringExtra("number");
        token = intent.getStringExtra("token");
        name = intent.getStringExtra("name");
        picturePath = intent.getStringExtra("path");
        // Non-cancelable, so neither the back key nor an outside touch can dismiss the submit
        // progress. It is created before initViews and uploadPhoto run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_submit));
        initViews();

        uploadPhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UIEventCenter.unregisterObserver(this);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }

        // Recycled only when it is set and not already recycled, which frees its pixel memory.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
        // With paramInt1 1, a paramInt2 of 2 posts 300 and a paramInt2 of 0 posts 301. With
        // paramInt1 2, a paramInt2 of 0 posts 200 and any other value posts 201. For example (2,
        // 5) posts 201, while (1, 1) or any other paramInt1 posts nothing. paramObject is ignored.
        AppLogger.debug("CompleteActivity", "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
        switch (paramInt1) {
            case 1:
                if (paramInt2 == 2) {
                    handler.sendEmptyMessage(300);
                    break;
                }
                if (paramInt2 == 0) {
                    handler.sendEmptyMessage(301);
                }
                break;
            case 2:
                if (paramInt2 == 0) {
                    handler.sendEmptyMessage(200);
                    break;
                }
                handler.sendEmptyMessage(201);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through the title button so it shows the same confirmation, and
        // returning true keeps the default finish from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
