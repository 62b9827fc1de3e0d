/*
 * Camera QR scanner screen. The camera opens once the preview surface exists, from onResume or
 * surfaceCreated, and CaptureHandler then decodes frames and calls onDecoded. Album images go
 * through the uploader's picker, onActivityResult and DecodeImageTask. Both paths end in
 * handleScanResult, which opens a friend search or login screen for parsed content, or shows a
 * link or text dialog for raw text whose listeners restart the preview. onPause stops decoding and
 * closes the camera.
 */
package com.quararex.tt.qrcode.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.Result;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.ui.TTQrLoginActivity;
import com.quararex.tt.newmessage.uifriend.FriendSearchActivity;
import com.quararex.tt.qrcode.camera.CameraManager;
import com.quararex.tt.qrcode.codec.CaptureHandler;
import com.quararex.tt.qrcode.codec.QrCodeInfo;
import com.quararex.tt.qrcode.codec.QrCodeUtil;
import com.quararex.tt.qrcode.view.ViewfinderView;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.LoginStateCleaner;

import java.io.IOException;
import java.util.Vector;

/**
 * Acts as its own surface callback so the camera opens when the preview surface appears, and as
 * the click listener for its three buttons.
 */
public class QrCodeScanActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    // 日志TAG
    private static final String TAG = QrCodeScanActivity.class.getSimpleName();

    // Handler处理解码结果
    CaptureHandler captureHandler;
    // 扫描区域
    private ViewfinderView viewfinderView;
    // 有摄像头surface
    private boolean hasSurface;
    // 解码格式
    private Vector decodeFormats;
    // 字符集
    private String characterSet;
    // 返回键
    private Button backButton;
    // 相册
    private Button albumButton;
    // 我的二维码
    private Button mineButton;

    // 图片上传实例
    ImageTTUploader uploader;
    // 解码AsyncTask
    private DecodeImageTask decodeTask;
    // 当前操作图片
    Uri imageUri;

    // 提示音播放
    private MediaPlayer mediaPlayer;
    // 播放音量
    private final float beepVolume = 0.1f;

    // ---------------------------------------------------------------------------
    /**
     * 启动类方法
     *
     * @param cxt
     * @param kickWhere
     */
    public static void start(Context cxt, int kickWhere) {
        // Login state is cleared with the given kickWhere before the screen is launched.
        LoginStateCleaner.clearLoginState(kickWhere);

        Intent it = new Intent(cxt, QrCodeScanActivity.class);
        cxt.startActivity(it);
    }

    /**
     * 初始化相机
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        boolean success = true;
        try {
            // Binds the camera to the preview surface. IOException and RuntimeException are both
            // treated as a failed open.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            success = false;
            AppLogger.warn(TAG, ioe.getMessage());
        } catch (RuntimeException e) {
            success = false;
            AppLogger.warn(TAG, "Unexpected error initializating camera " + e.getMessage());
        }

        // After a failed open only a dialog is shown and captureHandler stays null. No frames are
        // then decoded, and the dialog listeners skip restartPreview.
        if (!success) {
            new TTAlertDialog.Builder(this).setTitle(R.string.qr_camera_busy_title)
                    .setMessage(R.string.qr_camera_busy_content)
                    .setPositiveButton(R.string.qr_camera_busy_ok, null).show();
        } else if (captureHandler == null) {
            // An existing handler is reused. Because onPause always nulls it, each successful open
            // after a resume creates a new one.
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * 处理解码结果
     *
     * @param raw
     * @param info
     */
    void handleScanResult(final String raw, final QrCodeInfo info) {
        // Starts true and is cleared by each branch that gives up. Only a cleared flag shows the
        // failure toast.
        boolean scanHandled = true;
        // 尝试按照二维码理解结果
        if (info != null) {
            // Types 1 and 2 need a nonzero id, and type 512 needs non-null data. Each success
            // launches the next screen and finishes this one. For example, type 2 with id 0 only
            // shows the toast, and the scanner stays open.
            switch (info.type) {
                case 1:
                case 2:
                    if (info.id != 0) {
                        FriendSearchActivity.start(this, info.id);
                        finish();
                    } else {
                        // id为0，直接抛弃
                        scanHandled = false;
                    }
                    break;
                case 512:
                    if (info.data != null) {
                        // PC登陆
                        TTQrLoginActivity.start(this, info.data);
                        finish();
                    } else {
                        // data为空，直接丢弃
                        scanHandled = false;
                    }
                    break;
                default:
                    // Parsed info of any other type ends here with the toast. Its raw text is
                    // never shown in a dialog, because the raw branches run only when info is
                    // null.
                    scanHandled = false;
            }
        } else if (!TextUtils.isEmpty(raw)) {
            // 判断文本类型
            if (raw.toLowerCase().startsWith("http://")) {
                // Url处理
                new TTAlertDialog.Builder(this).setTitle(R.string.qr_http_title)
                        .setMessage(getString(R.string.qr_http_content, raw))
                        .setPositiveButton(
                                R.string.qr_http_ok,
                                new HttpPositiveListener(this, raw))
                        .setNegativeButton(R.string.qr_http_cancel, new HttpNegativeListener(this))
                        .setOnCancelListener(new HttpCancelListener(this)).show();
            } else {
                // 直接文本处理
                new TTAlertDialog.Builder(this).setTitle(R.string.qr_http_title)
                        .setMessage(getString(R.string.qr_text_content, raw))
                        .setPositiveButton(R.string.qr_http_ok, new TextPositiveListener(this))
                        .setOnCancelListener(new TextCancelListener(this)).show();
            }
        } else {
            // 不认识的二维码：放弃
            scanHandled = false;
        }

        // 提示处理结果
        if (!scanHandled) {
            Toast.makeText(QrCodeScanActivity.this, R.string.qr_album_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 初始化声音
     */
    private void initBeepSound() {
        // The volume keys then adjust the music stream, which is the same stream the beep player
        // uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.qrcode_tone);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                    file.getLength());
            // The descriptor can be closed once the player has taken the data source.
            file.close();
            // The beep plays at 0.1 of full volume on both channels.
            mediaPlayer.setVolume(beepVolume, beepVolume);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // An IO failure leaves the player null. onDecoded and onDestroy check for null, so
            // scanning continues without sound.
            mediaPlayer = null;
        }
    }

    /**
     * 解码相册图片方法
     */
    private void decodeAlbumImage() {
        // 取消前一个任务
        if (decodeTask != null) {
            // Only the latest picked image is decoded. Cancelling the earlier task keeps its
            // onPostExecute, and so its result, from reaching handleScanResult.
            decodeTask.cancel(true);
            decodeTask = null;
        }
        // 开启解码任务
        decodeTask = new DecodeImageTask(this);
        decodeTask.execute();
    }

    /**
     * 绘制扫描区域方法
     */
    public void drawViewfinder() {
        // Clears the result bitmap so the viewfinder draws the live scanning area again.
        viewfinderView.clearResultBitmap();
    }

    /**
     * 解码回调方法
     *
     * @param result
     * @param barcode
     */
    public void onDecoded(Result result, Bitmap barcode) {
        // 解码结果封装
        String raw = null;
        QrCodeInfo info = null;
        // Parses the text the same way DecodeImageTask does, so camera and album results reach
        // handleScanResult in the same shape. Empty text gives two nulls and the failure toast.
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            raw = result.getText();
            info = QrCodeUtil.parseQrContent(raw);
        }

        // 处理结果
        handleScanResult(raw, info);

        // 响一下
        if (mediaPlayer != null) {
            // The beep plays after the result is handled, even when the scan was not recognised.
            mediaPlayer.start();
        }
    }

    // ---------------------------------------------------------------------------
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returned as a plain Handler, which CaptureHandler must therefore extend.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    // ---------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG,
                "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        switch (requestCode) {
            // For example, request 3021 with RESULT_OK and data holding a Uri stores imageUri,
            // starts decoding, then falls through to super. Request 3021 with any other outcome or
            // null data returns without calling super. Any other request code goes straight to
            // super.
            case 3021:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imageUri = data.getData();
                    // A result without a Uri is accepted but nothing is decoded.
                    if (imageUri != null) {
                        decodeAlbumImage();
                    }
                    break;
                }
                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                // 回退
                finish();
                break;
            case R.id.btn_album:
                // The picked image comes back through onActivityResult.
                uploader.doPickPhotoFromGallery();
                break;
            case R.id.btn_mine:
                // Opens the user's own code screen and closes the scanner, mirroring the scan
                // button on that screen.
                QrCodeMineActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 显示界面
        setContentView(R.layout.layout_qrcode_scan);

        // 初始化类
        CameraManager.init(getApplication());
        // CameraManager.init above runs before any surface callback can reach initCamera or
        // onPause, both of which call CameraManager.get().
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // surface保留位
        hasSurface = false;

        // 按钮处理
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);
        albumButton = (Button) findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
        mineButton = (Button) findViewById(R.id.btn_mine);
        mineButton.setOnClickListener(this);

        // 图片上传者
        uploader = new ImageTTUploader(this);

        // 初始化提示音
        initBeepSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销解码任务
        if (decodeTask != null) {
            // Cancelling here stops a pending album decode from delivering its result to a
            // destroyed activity.
            decodeTask.cancel(true);
            decodeTask = null;
        }
        if (mediaPlayer != null) {
            // The player is released and nulled together, so no later beep can reach the released
            // instance.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Decoding stops and the handler is dropped before the camera closes. The dialog listeners
        // then stop restarting the preview, and the next camera open builds a fresh handler.
        if (captureHandler != null) {
            captureHandler.stopDecoding();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // CameraManager就绪
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // hasSurface is set only in surfaceCreated and cleared only in surfaceDestroyed, so it
        // records whether the surface survived the pause.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // These are the only assignments to the two fields, so CaptureHandler always receives null
        // formats and a null character set.
        decodeFormats = null;
        characterSet = null;
    }

    // ---------------------------------------------------------------------------
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps the camera from being opened a second time if this callback runs while a
        // surface is already recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone, the next onResume registers the callback and waits for
        // surfaceCreated instead of opening the camera itself.
        hasSurface = false;
    }
}
