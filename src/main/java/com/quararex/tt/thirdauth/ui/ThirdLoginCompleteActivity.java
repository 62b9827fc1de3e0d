/*
 * Completes sign-up for a user arriving from third-party login. The intent supplies the auth type,
 * uid, token, name and image URL; the name fills the edit box and the third-party avatar starts
 * loading. A picked local photo comes back as a cropped file path that reaches loadImage(2)
 * through the handler. Submitting validates the name and avatar, shows a blocking dialog and
 * starts ThirdRegTask, whose ImLoginResult arrives in onEventMainThread and, on success, sends
 * login data. The later UIEventCenter event of type 1 makes the handler either upload the profile
 * and open the main screen, or show a failure toast.
 */
package com.quararex.tt.thirdauth.ui;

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
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.thirdauth.api.ThirdAuthHttpModule;
import com.quararex.tt.thirdauth.api.ThirdAuthInfo;
import com.quararex.tt.thirdauth.api.ThirdAuthLogin;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.thirdauth.api.ResultStatus;
import com.quararex.tt.thirdauth.result.ImLoginResult;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.tp.VoipSettings;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;
import de.greenrobot.event.EventBus;

public class ThirdLoginCompleteActivity extends BaseTTActivity implements EventObserver {
    private Button backButton;
    private EditText nameEdit;
    /**
     * Package-private so AvatarLoadTask can set the image and hide the progress bar.
     */
    ImageView avatarView;
    ProgressBar progressBar;

    private AvatarLoadTask loadImageTask;
    private Intent intent;
    private ProgressDialog progressDialog;

    private ThirdAuthType authType;
    private String uid;
    private String token;
    String imageUrl;
    private String userName;
    /**
     * Written by AvatarLoadTask on its worker thread and read here on the UI thread; recycled in
     * onDestroy.
     */
    Bitmap avatarBitmap;
    /**
     * Filled at most once, on the first submit with a third-party avatar, when that bitmap is
     * saved to a crop file; later submits reuse the same file.
     */
    private String croppedImagePath;
    String localImagePath;
    private boolean loading = false;
    /**
     * 1 means the third-party image URL and any other value means the local file. loadImage sets
     * this even when it returns early.
     */
    int picSource;

    protected ImageTTUploader imageUploader;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so its messages run there whatever thread sends them.
     */
    private Handler handler = new ThirdLoginCompleteHandler(this);

    private void initViews() {
        findViewById(R.id.image_avatar).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        avatarView = (ImageView) findViewById(R.id.image_avatar);
        nameEdit = (EditText) findViewById(R.id.et_name);

        if (!TextUtils.isEmpty(userName)) {
            // Carriage returns and line feeds become spaces, so "Ann\nLee " shows as "Ann Lee";
            // submit applies the same cleanup.
            userName = userName.replaceAll("\r|\n", " ").trim();
            nameEdit.setText(userName);
            nameEdit.setSelection(nameEdit.length());
        }
    }

    /**
     * 加载用户头像图片
     * 
     * @param source 1为第三方头像, 其他为本地图片
     */
    void loadImage(int source) {
        // picSource changes before the checks, so an early return still switches the source. For
        // example, loadImage(2) with no local path sets picSource to 2 while avatarBitmap keeps
        // the downloaded image, and submit then asks for a picture.
        picSource = source;
        if (picSource == 1) {
            if (TextUtils.isEmpty(imageUrl)) {
                AppLogger.error("ThirdLoginCompleteActivity", "loadImage() mImageUrl is null");
                return;
            }
        } else {
            if (TextUtils.isEmpty(localImagePath)) {
                return;
            }
        }
        // Cancelling the earlier task makes AsyncTask skip its onPostExecute, so an earlier load
        // cannot replace the newer avatar on screen.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        loadImageTask = new AvatarLoadTask(this);
        loadImageTask.execute();
        // Shown after execute; AvatarLoadTask hides it again in onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
    }

    void showLoading(boolean loading) {
        // The null checks matter because onDestroy clears progressDialog, while handler message
        // 201 can still call this method afterwards.
        this.loading = loading;
        if (this.loading) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 提交用户资料
     */
    private void submit() {
        userName = nameEdit.getText().toString();
        if (userName == null || TextUtils.isEmpty(userName.trim())) {
            Toast.makeText(ThirdLoginCompleteActivity.this,
                    R.string.thirdlogin_complete_name_toast, Toast.LENGTH_LONG).show();
            return;
        } else {
            userName = userName.replaceAll("\r|\n", " ").trim();
            // For the third-party source only the bitmap is required, and it is saved to a crop
            // file so submitUserInfo has a path to upload. For a local source, both the bitmap and
            // its path must exist.
            if (picSource == 1) {
                if (avatarBitmap == null) {
                    Toast.makeText(ThirdLoginCompleteActivity.this,
                            R.string.thirdlogin_complete_pic_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                if (croppedImagePath == null) {
                    croppedImagePath = ImageTTUploader.getCropImagePath();
                    // 保存头像位图
                    SystemUtils.saveBitmapToFile(avatarBitmap, croppedImagePath);
                }
            } else {
                if (avatarBitmap == null || TextUtils.isEmpty(localImagePath)) {
                    Toast.makeText(ThirdLoginCompleteActivity.this,
                            R.string.thirdlogin_complete_pic_toast, Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The dialog stays up until onEventMainThread or handler message 201 hides it, or
            // until onDestroy dismisses it.
            showLoading(true);
            ThirdAuthHttpModule.thirdReg(authType, uid, token);
        }
    }

    /**
     * 上传用户资料
     */
    final void submitUserInfo() {
        // Runs from handler message 200 after login completes. It sets the account's remark to the
        // entered name, pushes it through updateUserInfo, then uploads the avatar file that
        // matches picSource.
        ContactProfile me = MessageInterface.getAccount();
        me.remark = userName;
        MessageInterface.updateUserInfo(me);
        AppLogger.debug("ThirdLoginCompleteActivity", "submitUserInfo() mName=" + userName);
        // 上传头像
        if (picSource == 1) {
            AppLogger.debug("ThirdLoginCompleteActivity", "submitUserInfo() PIC_FROM_THIRD "
                    + croppedImagePath);
            if (!TextUtils.isEmpty(croppedImagePath)) {
                UserPicModule.getInstance().uploadDefaultHeadPic(croppedImagePath);
            }
        } else {
            AppLogger.debug("ThirdLoginCompleteActivity", "submitUserInfo() PIC_FROM_LOCAL "
                    + localImagePath);
            if (!TextUtils.isEmpty(localImagePath)) {
                UserPicModule.getInstance().uploadDefaultHeadPic(localImagePath);
            }
        }
    }

    /**
     * 跳转到主界面
     */
    final void gotoMain() {
        // This is the same VoipSettings flag that BindPhoneActivity clears when it is dismissed in
        // its fromThird mode.
        if (TPPackageUtil.isTpPackage()) {
            // 弹出绑定手机提示界面
            VoipSettings.getInstance().setShowBindPhone(true);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("TAB_INDEX", 2);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到首界面
     */
    private void gotoFirstLogin() {
        // Leaves for FirstLoginActivity and finishes this screen without waiting for any
        // registration in progress.
        Intent intent = new Intent(this, FirstLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("ThirdLoginCompleteActivity", "onActivityResult() requestCode="
                + requestCode + ", resultCode=" + resultCode);
        // The 3023 and 3021 results call the uploader, so it is created here if onClick has not
        // created it yet; 3024 does not use it.
        if (imageUploader == null && (requestCode == 3023 || requestCode == 3021)) {
            imageUploader = new ImageTTUploader(this);
        }
        switch (requestCode) {
            case 3023:
                if (resultCode == Activity.RESULT_OK) {
                    imageUploader.doCropPhoto();
                }
                break;
            case 3021:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri originalUri = data.getData();
                    imageUploader.doCropPhoto(originalUri);
                }
                break;
            case 3024:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    String localImagePatch = (String) extras.get("cropFileUri");
                    // The cropped path goes through handler message 100, which stores it as
                    // localImagePath and calls loadImage(2) after this callback returns.
                    Message msg = handler.obtainMessage(100, localImagePatch);
                    handler.sendMessage(msg);
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_title_back:
                gotoFirstLogin();
                break;
            case R.id.btn_ok:
                submit();
                break;
            case R.id.image_avatar:
                if (imageUploader == null) {
                    imageUploader = new ImageTTUploader(this);
                }
                imageUploader.createPickPhotoDialog().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_thirdlogin_complete);
        UIEventCenter.registerObserver(this);
        // Both observers are registered before any request can start, and both are unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        intent = getIntent();
        // The type extra must be an exact ThirdAuthType constant name; a missing or unknown name
        // throws and onCreate fails.
        authType = ThirdAuthType.valueOf(intent.getStringExtra("type"));
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        userName = intent.getStringExtra("name");
        imageUrl = intent.getStringExtra("imageurl");
        progressDialog = new ProgressDialog(this);
        // Neither the back key nor an outside touch closes the dialog, so only showLoading(false)
        // or onDestroy dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.auth_submit));
        // initViews reads userName, so the extras must be read first.
        initViews();
        // Starts the third-party avatar load. With an empty image URL it only logs, and picSource
        // stays 1, so submit keeps asking for a picture until a local one is chosen.
        loadImage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
        EventBus.getDefault().unregister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Cancelling before the recycle below keeps the task from showing a bitmap that has
        // already been recycled.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    @Override
    public void onEvent(int eventType, int eventState, Object eventData) {
        AppLogger.debug("ThirdLoginCompleteActivity", "onEvent paramInt1:" + eventType
                + " paramInt2:" + eventState);
        // Only event type 1 is handled: state 2 posts message 200 and state 0 posts message 201,
        // and other states and types do nothing.
        switch (eventType) {
            case 1:
                if (eventState == 2) {
                    handler.sendEmptyMessage(200);
                } else if (eventState == 0) {
                    handler.sendEmptyMessage(201);
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ImLoginResult thirdAuthRegEvent) {
        AppLogger.debug("ThirdLoginCompleteActivity", "onEventMainThread() thirdAuthRegEvent="
                + thirdAuthRegEvent);
        // Hidden first so every outcome, including a null event, clears the dialog. On success the
        // screen then waits, with no dialog, for the UIEventCenter event handled in onEvent.
        showLoading(false);
        if (thirdAuthRegEvent == null || thirdAuthRegEvent.login == null) {
            return;
        }
        ThirdAuthLogin webAuthResult = thirdAuthRegEvent.login;
        ResultStatus result = webAuthResult.status;
        ThirdAuthInfo accountData = webAuthResult.info;
        if (result == null || accountData == null) {
            AppLogger.error("ThirdLoginCompleteActivity",
                    "onEventMainThread() webAuthResult or accountData is null");
            Toast.makeText(ThirdLoginCompleteActivity.this, R.string.thirdauth_toast_auth_failed,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AppLogger.debug("ThirdLoginCompleteActivity", "onEventMainThread() webAuthResult.result="
                + result.result);
        if (webAuthResult.isSuccess()) {
            MessageInterface.setSkipFriendComplete();
            MessageInterface.sendLoginData(accountData, webAuthResult.imid, webAuthResult.token);
        } else {
            Toast.makeText(ThirdLoginCompleteActivity.this, R.string.thirdauth_toast_auth_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the title button, so it returns to FirstLoginActivity.
            backButton.performClick();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
