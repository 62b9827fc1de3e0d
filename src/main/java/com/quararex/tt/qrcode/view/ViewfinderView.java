/*
 * Draws the QR scanning overlay over the camera preview, placed by the framing rectangle that
 * CameraManager supplies on each draw. Outside the rectangle it paints a mask. Inside, it draws
 * either a result bitmap or a border, four corner images, a centered tip text, a pulsing laser
 * line and any possible result points. While no result bitmap is set, each onDraw schedules a
 * repaint of just the rectangle 100 ms later. That repaint advances the laser's alpha step and
 * ages the result points, so the animation runs as long as a framing rectangle exists and no
 * result bitmap is shown.
 */
package com.quararex.tt.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.quararex.tt.R;
import com.quararex.tt.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * QR码扫描View
 */
public final class ViewfinderView extends View
{

    // 聚焦框扫面线的透明的不同变化
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * One paint is reused for the mask, border, bitmaps, text and laser, so each drawing step must
     * set its own color and alpha first.
     */
    private final Paint paint;

    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;

    /**
     * Index into SCANNER_ALPHA, advanced modulo its length after each laser draw, so it always
     * stays within 0..7.
     */
    private int scannerAlphaIndex;

    /**
     * Points collected for the next frame. Whenever it is non-empty, onDraw swaps this set out and
     * replaces it with a fresh empty one.
     */
    private Collection possibleResultPoints;

    /**
     * Points drawn in the previous frame, shown faded once more. It is null when the previous
     * frame had none.
     */
    private Collection lastPossibleResultPoints;

    private Bitmap resultBitmap;

    private Bitmap[] cornerBitmaps = new Bitmap[4];

    /**
     * Taken from the first corner image and used to place all four corners, so the four drawables
     * need to share its dimensions.
     */
    private int cornerWidth;

    private int cornerHeight;

    /**
     * Measured once in the constructor with the paint's text size, then used to center the tip
     * text under the frame.
     */
    private Rect tipTextBounds = new Rect();

    private String tipText;

    private float density;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Text size is 12.5 density-independent pixels; at density 2.0 that is 25 px.
        paint.setTextSize(12.5f * density);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        scannerAlphaIndex = 0;
        possibleResultPoints = new HashSet(5);

        // Each drawable is cast to BitmapDrawable, so these resources must be bitmap images or the
        // constructor throws ClassCastException.
        cornerBitmaps[0] = ((BitmapDrawable) resources.getDrawable(R.drawable.corner_green1)).getBitmap();
        cornerBitmaps[1] = ((BitmapDrawable) resources.getDrawable(R.drawable.corner_green2)).getBitmap();
        cornerBitmaps[2] = ((BitmapDrawable) resources.getDrawable(R.drawable.corner_green3)).getBitmap();
        cornerBitmaps[3] = ((BitmapDrawable) resources.getDrawable(R.drawable.corner_green4)).getBitmap();

        cornerWidth = cornerBitmaps[0].getWidth();
        cornerHeight = cornerBitmaps[0].getHeight();

        tipText = resources.getString(R.string.qr_scan_tip);

        // The bounds depend on the text size set above, so this measurement must come after
        // setTextSize.
        paint.getTextBounds(tipText, 0, tipText.length(), tipTextBounds);
    }

    public void clearResultBitmap()
    {
        // Clearing the bitmap and invalidating makes the next onDraw return to the animated
        // scanning overlay.
        resultBitmap = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point)
    {
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Without a framing rectangle nothing is drawn and no delayed repaint is posted, so the
        // animation stops until something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null)
        {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four bands tile everything outside the frame and treat right and bottom as inclusive
        // edges. For a frame of (100, 200, 500, 600), the side bands cover y 200..601 and the
        // bottom band starts at 601.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null)
        {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(0xFF);
            // The bitmap's top-left sits on the frame's top-left. The alpha is reset to opaque
            // because setColor gave the shared paint the result color's alpha.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }
        else
        {
            // Draw the frame border, the corner marks, the tip text and a
            // "laser scanner" line through the middle

            paint.setColor(frameColor);
            // The border is 2 px thick on each side and lies within the frame's inclusive bounds.
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            // 2.5 dp rounded to pixels: at density 2.0, (int)(5.0 + 0.5) = 5 px. Each corner image
            // is pushed outward by this amount so it overlaps the border from outside.
            int offset = (int) (2.5 * density + 0.5);

            canvas.drawBitmap(cornerBitmaps[0], frame.left - offset, frame.top - offset, paint);
            canvas.drawBitmap(cornerBitmaps[1], frame.right - cornerWidth + offset, frame.top - offset, paint);
            canvas.drawBitmap(cornerBitmaps[2], frame.left - offset, frame.bottom - cornerHeight + offset, paint);
            canvas.drawBitmap(cornerBitmaps[3], frame.right - cornerWidth + offset, frame.bottom - cornerHeight + offset, paint);

            // 提示文字
            paint.setColor(Color.WHITE);
            // Centers the text horizontally on the frame and puts the baseline one text-height
            // plus 20 px below it. For example, frame left 100, right 500 and text width 200 give
            // x = 200.
            canvas.drawText(tipText, frame.left + (frame.right - frame.left - (tipTextBounds.right - tipTextBounds.left)) / 2, frame.bottom
                    + (tipTextBounds.bottom - tipTextBounds.top) + 20, paint);

            paint.setColor(laserColor);
            // Alpha must be set after setColor, because setColor replaces the paint's alpha with
            // the color's own.
            paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
            scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
            // The laser is a 3 px tall line across the frame's vertical middle, inset so it stays
            // inside the border.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

            Collection currentPossible = possibleResultPoints;
            Collection currentLast = lastPossibleResultPoints;
            // Points are shown for two frames. The current set is drawn at radius 6 and full
            // alpha, then kept as lastPossibleResultPoints for one faded frame at radius 3, then
            // dropped; an empty set clears the faded layer.
            if (currentPossible.isEmpty())
            {
                lastPossibleResultPoints = null;
            }
            else
            {
                // A fresh set receives further points, so points added after this frame go to the
                // next one rather than the set being drawn.
                possibleResultPoints = new HashSet(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(0xFF);
                paint.setColor(resultPointColor);
                for (Object aCurrentPossible : currentPossible)
                {
                    ResultPoint point = (ResultPoint) aCurrentPossible;
                    // Point coordinates are offset by the frame's top-left, so they are treated as
                    // relative to the frame.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null)
            {
                paint.setAlpha(0x7F);
                paint.setColor(resultPointColor);
                for (Object aCurrentLast : currentLast)
                {
                    ResultPoint point = (ResultPoint) aCurrentLast;
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update after 100 ms, repainting only the
            // framing rect, not the entire viewfinder mask.
            postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

}
