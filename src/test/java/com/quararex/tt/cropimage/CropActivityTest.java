package com.quararex.tt.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Picture cropping as the profile screens ask for it (ImageTTUploader's crop intent). */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    static View button(View v, String text) {
        if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static File picture(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    @Test
    public void okWritesTheSquareCropAndReturnsItsPath() throws Exception {
        File src = picture(900, 700);
        ShadowBitmapFactory.provideWidthAndHeightHints(src.getPath(), 900, 700);
        Intent intent = new ImageTTUploader(RuntimeEnvironment.getApplication()).getCropImageIntent(src.getPath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        button(crop.getWindow().getDecorView(), crop.getString(R.string.btn_ok)).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("corpFileURI");
        assertEquals(intent.getStringExtra("cropFileUri"), path);
        assertTrue("the crop was written", new File(path).length() > 0);
    }

    @Test
    public void noOutputFileCancels() throws Exception {
        Intent intent = new ImageTTUploader(RuntimeEnvironment.getApplication()).getCropImageIntent(picture(90, 70).getPath());
        intent.removeExtra("cropFileUri");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
