package com.quararex.tt.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.util.SystemUtils;

/**
 * Crops the picture at extra "fileUri" to the aspectX:aspectY box centred in it, scales it to
 * outputX x outputY and writes it to extra "cropFileUri"; the result carries that path under "corpFileURI"
 * and "cropFileUri", the two names that the app's screens read it by.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private static final int MAX_PIXELS = 1024 * 1024;

    private Bitmap cropped;
    private String cropPath;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropPath = intent.getStringExtra("cropFileUri");
        Bitmap source = BitmapDecoder.decodeBitmap(intent.getStringExtra("fileUri"), MAX_PIXELS);
        if (source == null || cropPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropped = crop(source, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0),
                intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        root.addView(preview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        okButton = new Button(this);
        okButton.setText(R.string.btn_ok);
        okButton.setOnClickListener(this);
        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setOnClickListener(this);
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton && SystemUtils.saveBitmapToFile(cropped, cropPath)) {
            Intent data = new Intent();
            data.putExtra("corpFileURI", cropPath);
            data.putExtra("cropFileUri", cropPath);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = height * aspectX / aspectY;
            } else {
                cropHeight = width * aspectY / aspectX;
            }
        }
        Bitmap box = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (outputX > 0 && outputY > 0) {
            box = Bitmap.createScaledBitmap(box, outputX, outputY, true);
        }
        return box;
    }

    /**
     * Copies the picture behind a gallery uri into a local file; returns its path, or null when
     * it can't be read or written.
     */
    public static String cropImage(String uri) {
        Bitmap bitmap = BitmapDecoder.decodeBitmap(uri, MAX_PIXELS);
        if (bitmap == null) {
            return null;
        }
        String path = ImageTTUploader.getCropImagePath();
        return SystemUtils.saveBitmapToFile(bitmap, path) ? path : null;
    }
}
