/*
 * Prepares photos for sending and for display in chat bubbles. compressImageFile drives the send
 * path. It reads the file's dimensions and decodes a subsampled bitmap. It turns the bitmap by its
 * EXIF orientation through readExifRotation and rotateBitmap, lowers the JPEG quality in
 * compressBitmap and writes the result with saveBitmap. rotateBitmap, compressBitmap and
 * saveBitmap can recycle the bitmap they are handed, so callers must not reuse it afterwards.
 * getRoundImage and getBitmapByPath are instance methods reached through a lazily created
 * singleton, which also caches the screen width used to size bubbles.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static ImageLoader instance;

    /**
     * Display width in pixels, read on the first getRoundImage call; 0 means it has not been read
     * yet.
     */
    private int screenWidth;


    /**
     * Reads the EXIF orientation of a JPEG file.
     * @param path path of the JPEG file
     * @return rotation in degrees (0, 90, 180 or 270)
     */
    public static int readExifRotation(String path)
    {
        ExifInterface orientation;
        int angle = 0;
        try {
            orientation = new ExifInterface(path);
            // A missing tag yields ORIENTATION_NORMAL, which falls to the default case and becomes
            // 0.
            angle = orientation.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (angle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle =  90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle =  180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle =  270;
                    break;
                // Any other value, including the mirrored orientations, gives 0, so the image is
                // left unrotated.
                default:
                    angle = 0;
                    break;
            }
        } catch (IOException e) {
            // If the file cannot be read, angle is still 0 and the image is treated as upright.
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Rotates the bitmap and recycles the original one.
     * @param orientation rotation in degrees
     * @param bitmap bitmap to rotate
     * @return the rotated bitmap
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        // A zero or negative angle returns the same bitmap object, neither copied nor recycled.
        if (orientation > 0){
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            Bitmap temp = bitmap;
            // Passing the full source rectangle lets createBitmap size the output to the rotated
            // bounds, so 90 or 270 swaps width and height; the filter flag smooths the resampled
            // pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // The source is recycled once the copy exists, so the caller's original reference is
            // no longer drawable.
            temp.recycle();
        }

        return bitmap;
    }

    private ImageLoader(){

    }

    /**
     * Creates the instance on first use, with no locking.
     */
    public static ImageLoader getInstance(){
        if(instance == null){
            instance = new ImageLoader();
        }
        return instance;
    }


    /**
     * Compresses the bitmap as JPEG until it is below the given size in KB
     * and returns the decoded result together with the quality used.
     */
    public static CompressResult compressBitmap(Bitmap srcBmp, int fileMaxSize){

        // A null source returns null, and compressImageFile then skips saving.
        if(srcBmp == null){
            AppLogger.error("TTSendIamgeLoader", "image is null");
            return null;
        }

        CompressResult result = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);

        // Quality starts at the maximum and drops in steps of 10.
        int quality = 100;
        srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, bao);

        // A limit of 0 means no size limit, so quality stays at 100.
        if (fileMaxSize == 0) {
            srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, bao);
        } else {
            // The integer division is above zero only while the output is at least fileMaxSize KB.
            // For a limit of 100, a 250 KB encoding gives 256000/102400 = 2, so quality drops to
            // 90 and the image is re-encoded. The loop also stops at quality 0, so the output can
            // still exceed the limit.
            while ((bao.toByteArray().length / (1024 * fileMaxSize)) > 0 && quality > 0) {
                quality -= 10;
                // Clearing the stream makes each attempt measure only its own encoding.
                bao.reset();
                srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, bao);
            }
        }
        // The source is recycled here, so callers must not draw or reuse srcBmp after this call.
        if(srcBmp != null)
            srcBmp.recycle();

        byte[] bytes = bao.toByteArray();
        Bitmap bitmap = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // Decoding the final bytes gives a bitmap at the chosen quality; decodeStream returns null
        // if the bytes cannot be decoded.
        bitmap = BitmapFactory.decodeStream(bais, null, null);

        result = new CompressResult();
        result.bitmap = bitmap;
        // The quality is kept so saveBitmap can write the file at the same setting.
        result.quality = quality;
        return result;
    }

    /**
     * Writes the bitmap as a JPEG at the given quality to fileName. Returns false for a null
     * bitmap, an empty name or a failure while writing.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, int quality){

        boolean bResult = false;
        if(bitmap == null){
            AppLogger.error("TTSendIamgeLoader", "bitmap is null in getPathByBitmap");
            return false;
        }

        if(TextUtils.isEmpty(fileName)){
            AppLogger.error("TTSendIamgeLoader", "fileName is null in getPathByBitmap");
            return false;
        }

        FileOutputStream fos = null;
        SystemUtils.ensureParentDirs(fileName);
        File f = new File(fileName);
        try {
            if(!f.exists()){
                f.createNewFile();
            }
            fos = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // Set once compress returns without throwing.
            bResult = true;
        }
        catch (IOException e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally{
            // The bitmap is recycled only when the stream was opened, so if opening fails it stays
            // alive.
            if(fos !=null){
                try {
                    fos.flush();
                    fos.close();
                    bitmap.recycle();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return bResult;
    }

    /**
     * Decodes the image at srcPath scaled to the given bounds, applies its EXIF
     * rotation, compresses it and writes it to targetPath.
     */
    public static boolean compressImageFile(String srcPath, String targetPath, float heigh, float width, int size){

        // Stays false until saveBitmap reports success.
        boolean bResult = false;

        if(TextUtils.isEmpty(srcPath)||TextUtils.isEmpty(targetPath)){
            AppLogger.error("TTSendIamgeLoader", "srcPath or targetPath is null in getPathForImage");
            return  bResult;
        }

        try{
            BitmapFactory.Options opts = new BitmapFactory.Options();

            // The first pass fills only outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, opts);

            // Clearing the flag makes the second decode return real pixels.
            opts.inJustDecodeBounds = false;

            float imageWidth = opts.outWidth;
            float imageHeight = opts.outHeight;

            // sample size: the larger of the rounded-up width and height ratios
            int be = (int)(imageWidth/width);
            // Each ratio is rounded up. A 2500-wide image with a 1000 bound gives 2 plus 1 for the
            // remainder, so 3. A 3000-wide image gives exactly 3.
            if (be > 0)
                be += (imageWidth % width ==0) ? 0 : 1;

            int be2 = (int)(imageHeight/heigh);
            if (be2 > 0)
                be2 += (imageHeight % heigh ==0) ? 0 : 1;

            if(be < be2)
                be = be2;
            // Both ratios are 0 when the image already fits the bounds, so the sample size falls
            // back to 1 (full size).
            if (be <= 0)
                be = 1;
            opts.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
            // Rotation happens after decoding, so the bounds are compared with the stored,
            // unrotated dimensions.
            int angle = readExifRotation(srcPath);
            bitmap = rotateBitmap(angle,bitmap);
            // compressBitmap recycles the rotated bitmap. A null result from a null decode leaves
            // bResult false.
            CompressResult result = compressBitmap(bitmap,size);
            if(result != null){
                bResult = saveBitmap(result.bitmap, targetPath,result.quality);
            }
            if(bitmap != null)
                bitmap.recycle();
            return bResult;
        }
        catch (Exception e){
            if(srcPath != null && targetPath != null)
                AppLogger.error("TTSendIamgeLoader", "getPathForImageAndRotate srcPath = " + srcPath + " targetPath = " + targetPath + " error = " + e.getMessage());
            else
                AppLogger.error("TTSendIamgeLoader", "getPathForImageAndRotate error = " + e.getMessage());
            return false;
        }
        catch (OutOfMemoryError error){
            if(srcPath != null && targetPath != null)
                AppLogger.error("TTSendIamgeLoader", "getPathForImageAndRotate source = " + srcPath + " target = " + targetPath + " error = " + error.getMessage());
            else
                AppLogger.error("TTSendIamgeLoader", "getPathForImageAndRotate error = " + error.getMessage());
            return false;
        }
    }

    /**
     * Draws the bitmap into a chat bubble mask, scaled to a third of the screen width.
     * @param srcBnp source bitmap
     * @param bLeft whether the bubble points to the left
     * @return the masked bitmap, or null if srcBnp is null
     */
    public Bitmap getRoundImage(Bitmap srcBnp, boolean bLeft){

        if(srcBnp == null){
            AppLogger.error("TTSendIamgeLoader", "srcBnp is null in getRoundImage");
            return null;
        }

        // The width is cached after the first call.
        if(screenWidth == 0){
            screenWidth = TTApp.appContext.getResources().getDisplayMetrics().widthPixels;
        }

        // The longer side of the image is scaled to a third of the screen; a screen 1080 px wide
        // gives 360.
        int maxWidth = screenWidth/3;

        int width = srcBnp.getWidth();
        int heigh = srcBnp.getHeight();

        // size the image is drawn at, keeping its aspect ratio
        int drawWidth;
        int drawHeight;
        // With a 360 maximum, an 800x400 image draws at 360x180 and a 300x900 image draws at
        // 120x360.
        if(width > heigh){
            drawHeight = heigh*maxWidth/width;
            drawWidth = maxWidth;
        }
        else{
            drawWidth = width*maxWidth/heigh;
            drawHeight = maxWidth;
        }

        // horizontal offset inside a bubble of at least half the maximum width, leaving room for the arrow
        int canvasWidth = drawWidth;
        int paddingRight = 0;
        // Narrow images get a canvas maxWidth/2 wide. With a 360 maximum, a 120-wide image gets a
        // 180 canvas and 60 px of slack.
        if(drawWidth < maxWidth/2){
            canvasWidth = maxWidth/2;
            int arrow = TTApp.appContext.getResources().getDimensionPixelSize(R.dimen.msg_image_arrow);
            // If the slack is larger than the arrow, the arrow width shifts the image. With a 20
            // px arrow, left bubbles offset (60+20)/2 = 40 and right bubbles (60-20)/2 = 20.
            if(canvasWidth - drawWidth > arrow){
                if(bLeft){
                    paddingRight = (canvasWidth - drawWidth + arrow)/2;
                }
                else{
                    paddingRight = (canvasWidth - drawWidth - arrow)/2;
                }

            }
            else{
                // If the slack is too small, the image touches the right edge in left bubbles and
                // the left edge in right bubbles.
                if(bLeft){
                    paddingRight = canvasWidth - drawWidth;
                }
                else{
                    paddingRight = 0;
                }
            }
        }

        // vertical centering inside a bubble of at least half the maximum width
        int canvasHeight = drawHeight;
        int paddingTop = 0;
        if(drawHeight < maxWidth/2){
            // An 800x300 image draws 135 high, so it gets (180-135)/2 = 22 px of top padding in a
            // 180-high canvas.
            paddingTop = (maxWidth/2-drawHeight)/2;
            canvasHeight = maxWidth/2;
        }

        Drawable mask = null;
        if(bLeft){
            mask =  TTApp.appContext.getResources().getDrawable(R.drawable.cvsn_bg_left_normal);
        }
        else{
            mask =  TTApp.appContext.getResources().getDrawable(R.drawable.cvsn_bg_right_normal);
        }

        Rect outside = new Rect(0, 0, canvasWidth, canvasHeight);
        Bitmap ret = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Bitmap image = ret;

        Canvas canvas = new Canvas(image);

        mask.setBounds(outside);
        // The bubble is drawn first so that its alpha marks where the photo may show.
        mask.draw(canvas);
        Paint p11 = new Paint();
        p11.setAntiAlias(true);
        p11.setFilterBitmap(true);

        Rect srcRect = new Rect(0, 0, srcBnp.getWidth(), srcBnp.getHeight());
        // The whole source is scaled into a drawWidth by drawHeight box at the computed offsets.
        RectF outerRect = new RectF(paddingRight, paddingTop, drawWidth+paddingRight, drawHeight + paddingTop);

        // SRC_IN keeps photo pixels only where the bubble already has coverage, and uses the
        // bubble's alpha, so the result takes the bubble's outline.
        p11.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBnp, srcRect, outerRect, p11);

        return ret;
    }


    /**
     * Decodes the file at half its width and height to save memory. Returns null for an empty path
     * or an out-of-memory error, and also when decodeFile cannot decode the file.
     */
    public Bitmap getBitmapByPath(String path){

        if(TextUtils.isEmpty(path)){
            AppLogger.error("TTSendIamgeLoader", "path is null in getPicByPath");
            return null;
        }

        Bitmap image = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            image = BitmapFactory.decodeFile(path, opts);
        }
        catch(OutOfMemoryError error)
        {
            error.printStackTrace();
        }

        return image;
    }


}
