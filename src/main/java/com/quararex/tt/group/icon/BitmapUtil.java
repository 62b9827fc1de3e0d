/*
 * Composes up to nine member avatars into one 120x120 rounded-corner group icon. The member count
 * selects both a tile size and a table of top-left tile positions.
 */
package com.quararex.tt.group.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class BitmapUtil
{
    /**
     * Each layout lists top-left corners on the 120x120 canvas and is used with the tile size from
     * getAvatarSize for the same count. LAYOUTS[count - 1] picks the table for a given count.
     */
    public static final Point[] LAYOUT_1 =
    {
    new Point(0, 0)
    };

    /**
     * Two 60-pixel tiles sit side by side at y = 30, which centres the 60-pixel-high row
     * vertically, since (120 - 60) / 2 = 30.
     */
    public static final Point[] LAYOUT_2 =
    {
            new Point(0, 30),
            new Point(60, 30)
    };

    public static final Point[] LAYOUT_3 =
    {
            new Point(0, 0), 
            new Point(60, 0), 
            new Point(30, 60)
    };

    public static final Point[] LAYOUT_4 =
    { 
        new Point(0, 0), 
        new Point(60, 0),
        new Point(0, 60), 
        new Point(60, 60)
    };

    /**
     * Two rows of 40-pixel tiles span 80 pixels, so the rows start at y = 20 to centre them. The
     * second row starts at x = 20 to centre two tiles under three.
     */
    public static final Point[] LAYOUT_5 =
    { 
            new Point(0, 20), 
            new Point(40, 20), 
            new Point(80, 20),
            new Point(20, 60), 
            new Point(60, 60)
    };

    public static final Point[] LAYOUT_6 =
    { 
            new Point(0, 20),
            new Point(40, 20), 
            new Point(80, 20),
            new Point(0, 60), 
            new Point(40, 60), 
            new Point(80, 60)
    };

    /**
     * Seven 40-pixel tiles are arranged in rows of 2, 3 and 2, with the short rows offset by 20 so
     * they are centred.
     */
    public static final Point[] LAYOUT_7 =
    {
            new Point(20, 0), 
            new Point(60, 0), 
            
            new Point(0, 40), 
            new Point(40, 40), 
            new Point(80, 40),
            
            new Point(20, 80), 
            new Point(60, 80)
    };

    public static final Point[] LAYOUT_8 =
    {
            new Point(0, 0), 
            new Point(40, 0),
            new Point(80, 0), 
            
            new Point(0, 40), 
            new Point(40, 40), 
            new Point(80, 40),
            
            new Point(20, 80), 
            new Point(60, 80)
    };

    public static final Point[] LAYOUT_9 =
    {
            new Point(0, 0), 
            new Point(40, 0),
            new Point(80, 0), 
            
            new Point(0, 40), 
            new Point(40, 40), 
            new Point(80, 40),
            
            new Point(0, 80), 
            new Point(40, 80), 
            new Point(80, 80)
    };

    public static final Point[][] LAYOUTS =
    { LAYOUT_1, LAYOUT_2, LAYOUT_3, LAYOUT_4, 
        LAYOUT_5, LAYOUT_6, LAYOUT_7, LAYOUT_8, 
        LAYOUT_9 };

    /**
     * Returns 120 for one member, 60 for two to four, and 40 for five to nine. Counts outside 0–9
     * return 0. A count of 0 falls through to 40, and combineBitmaps rejects empty arrays before
     * calling this.
     */
    public static int getAvatarSize(int count)
    {
        if (count < 0 || count > 9)
            return 0;
        if (count == 1)
            return 120;
        else if (count > 1 && count < 5)
            return 60;
        else
            return 40;
    }

    /**
     * 把member的头像合成成一张
     * 
     * @param bitmaps
     */
    public static Bitmap combineBitmaps(Bitmap[] bitmaps)
    {
        Bitmap result = null;
        if (bitmaps == null || bitmaps.length == 0 || bitmaps.length > 9)
            return null;

        // The result is ARGB_8888 so the corners outside the rounded rectangle stay transparent.
        result = Bitmap.createBitmap(120, 120,
                Bitmap.Config.ARGB_8888);
        RectF rectF = new RectF(0, 0, 120, 120);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(0xFFE2E2E2);
        // The grey rounded rectangle with an 18-pixel radius acts as a mask. With SRC_IN set next,
        // each tile shows only where this shape is already opaque, so the avatars are clipped to
        // the rounded corners and cover the grey.
        canvas.drawRoundRect(rectF, 18, 18, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int count = bitmaps.length;
        Point[] layout = getLayout(count);
        int size = getAvatarSize(count);

        if (layout == null || size == 0)
            return null;
        
        for (int i = 0; i < count; i++)
        {
            // The top-left size-by-size region of each bitmap is copied 1:1 into its slot. Inputs
            // are therefore expected to be already scaled to the tile size; a larger one is
            // cropped rather than shrunk. For three members, the 60-pixel tiles go to (0,0),
            // (60,0) and (30,60).
            Rect src = new Rect(0, 0, size, size);
            Rect dst = new Rect(layout[i].x, layout[i].y, layout[i].x + size, layout[i].y + size);
            try
            {
                // A failure drawing one tile is logged and the remaining tiles are still drawn,
                // leaving a grey gap in that slot.
                canvas.drawBitmap(bitmaps[i], src, dst, paint);
            }
            catch (Exception ex)
            {
                Log.d("BitmapUtil", "Exception in getCombineBitmaps(): " + ex.getMessage());
            }
        }
        return result;
    }

    public static Point[] getLayout(int count)
    {
        if (count < 0 || count > 9)
            return null;
        // The index is count - 1, so this expects a count from 1 to 9.
        return LAYOUTS[count - 1];
    }
}
