/*
 * Renders one contact tag by inflating a layout, drawing it to a bitmap and using that bitmap as
 * the drawable of a DynamicDrawableSpan. toggleSelected swaps the background and delete-mark
 * visibility, then renders again, because the drawable is a fixed picture of the layout. Every
 * draw records where the tag appeared, which the editor uses for hit testing. The uid identifies
 * the tag and the name is the text it covers.
 */
package com.quararex.tt.chat.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;

public class ContactNameSpan extends DynamicDrawableSpan {

    private Context context;
    private long uid;
    private String name;
    private boolean selected;
    private boolean deletable;
    /**
     * Filled in by draw; stays an empty rect, so no tap hits it, until the span is first drawn.
     */
    private RectF hitRect;
    private BitmapDrawable drawable;
    private int width;
    private int height;
    private LayoutInflater inflater;
    private TextView nameView;
    private View deleteView;
    private View contentView;

    public ContactNameSpan(Context context, long uid, String name) {
        this.context = context;
        this.uid = uid;
        this.name = name;
        this.selected = false;
        // Tags start deletable; only setDeletable changes this.
        this.deletable = true;
        this.hitRect = new RectF();

        inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.contact_name_tag, null);
        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        deleteView = contentView.findViewById(R.id.v_delete);
        nameView.setText(name);

        // render the tag layout into a bitmap used as the span's drawable
        contentView.setDrawingCacheEnabled(true);
        // An UNSPECIFIED spec lets the layout take its natural size, and it must be laid out
        // before a drawing cache can be built.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        contentView.buildDrawingCache();
        Bitmap icon = contentView.getDrawingCache();

        drawable = new BitmapDrawable(this.context.getResources(), icon);
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        // Bounds equal the bitmap size, which is what DynamicDrawableSpan reports as the span's
        // width and height.
        drawable.setBounds(0, 0, width, height);
    }

    /**
     * The new selection flag picks the background and delete-mark visibility; the bitmap and size
     * are then rebuilt because the old drawable does not follow view changes. Callers invalidate
     * the editor so the tag is redrawn.
     */
    public void toggleSelected() {
        selected = !selected;
        if (selected) {
            contentView.setBackgroundResource(R.drawable.contact_name_tag_bg_pressed);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            contentView.setBackgroundResource(R.drawable.contact_name_tag_bg);
            deleteView.setVisibility(View.INVISIBLE);
        }

        contentView.setDrawingCacheEnabled(true);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        contentView.buildDrawingCache();
        Bitmap icon = contentView.getDrawingCache();
        drawable = new BitmapDrawable(this.context.getResources(), icon);
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public RectF getHitRect() {
        return hitRect;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override   
    public void draw(Canvas canvas, CharSequence text,   
            int start, int end, float x,   
            int top, int y, int bottom, Paint paint) {
        // The rect runs from the draw x to x plus the bitmap width, and covers the line from top
        // to bottom, in the editor's layout coordinates.
        hitRect.set(x, top, x + width, bottom);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDeletable() {
        return deletable;
    }

    @Override   
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public String toString() {
        return "MyImageSpan{uid:" + uid + ", name:" + name + ", selected:" + selected;
    }
}
