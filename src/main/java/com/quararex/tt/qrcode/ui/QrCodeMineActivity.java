/*
 * Shows the user's own QR code and links to the scanner. onCreate looks up the views, wires the
 * clicks, builds the content from the user's id and starts QrCodeGenerateTask, which fills
 * qrBitmap and the image view. The more button opens a menu whose first item saves qrBitmap
 * through DownloadPicRunnable, and the result is toasted through handler. onDestroy cancels the
 * task and recycles the bitmap.
 */
package com.quararex.tt.qrcode.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.qrcode.codec.QrCodeUtil;
import com.quararex.tt.ui.BaseTTActivity;

public class QrCodeMineActivity extends BaseTTActivity {

    ImageView qrCodeView;
    Bitmap qrBitmap;
    String qrContent;
    /**
     * Edge length in pixels, used as both the width and the height of the encoded bitmap.
     */
    int qrSize;

    // View引用
    private Button scanButton;
    private ImageView moreButton;

    private final String TAG = "QrCodeMineActivity";

    // 消息Handler
    MineActivityHandler handler = new MineActivityHandler(this);
    private QrCodeGenerateTask generateTask;

    private void initQrCode() {
        // Size and content must be set before generateQrCode, because the task reads both fields.
        // The placeholder stays visible until the task finishes.
        qrSize = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
        qrContent = QrCodeUtil.encodeQrContent((short) 1, MessageInterface.getSelfImid());
        qrCodeView.setImageResource(R.drawable.pressed_item_foreground);
        generateQrCode();
    }

    /**
     * 启动类
     *
     * @param cxt
     */
    public static void start(Context cxt) {
        Intent it = new Intent(cxt, QrCodeMineActivity.class);
        cxt.startActivity(it);
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        scanButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    private void findViews() {
        qrCodeView = (ImageView) findViewById(R.id.imageview_qrcode_mine);
        scanButton = (Button) findViewById(R.id.btn_scan_qrcode);
        moreButton = (ImageButton) findViewById(R.id.btn_more);
    }

    private void generateQrCode() {
        // Only one generation task is kept: any running task is cancelled before a new one starts.
        if (generateTask != null) {
            generateTask.cancel(true);
            generateTask = null;
        }
        generateTask = new QrCodeGenerateTask(this);
        generateTask.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_scan_qrcode:
                // The value 7 is passed through as the scanner's kickWhere argument. This screen
                // then closes, so the scanner replaces it rather than stacking on top of it.
                QrCodeScanActivity.start(this, 7);
                finish();
                break;
            case R.id.btn_more:
                // 弹出菜单
                new TTAlertDialog.Builder(this)
                        .setTitle(R.string.qr_mine_title)
                        .setItems(
                                R.array.qr_mine_more,
                                new QrCodeMineMoreListener(this)
                        )
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_qrcode_mine);

        findViews();
        bindClickListeners();
        initQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (generateTask != null) {
            generateTask.cancel(true);
            generateTask = null;
        }
        // The task is cancelled before the bitmap is recycled. The isRecycled check prevents
        // recycling the same bitmap twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }
}
