/*
 * Button that paints an extra alt text over its label. The text comes from the first PadButton
 * styleable attribute or from setAltText. Its paint copies the button's text paint but uses the
 * padbutton_letter size and the keyboard_number colour, and it is drawn from the horizontal centre
 * on the label's baseline.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.ResourceIds;

public class PadButton extends Button {
  private Paint mAltPaint;
  private CharSequence mAltText;
  private Paint mLongPressPaint;

  public PadButton(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  public PadButton(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    // init(Context) runs first so the paints exist before any attribute text is applied or drawn.
    init(paramContext);
    init(paramContext, paramAttributeSet);
  }

  public PadButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
    init(paramContext, paramAttributeSet, paramInt);
  }

  private void init(Context paramContext) {
    // Copying getPaint() keeps the typeface and flags the same as the label's.
    this.mAltPaint = new Paint(getPaint());
    this.mAltPaint.setTextAlign(Paint.Align.LEFT);
    this.mAltPaint.setTextSize(paramContext.getResources().getDimension(R.dimen.padbutton_letter));
    this.mAltPaint.setColor(getResources().getColor(R.color.keyboard_number));
    this.mLongPressPaint = new Paint(getPaint());
    this.mLongPressPaint.setTextAlign(Paint.Align.CENTER);
  }

  private void init(Context paramContext, AttributeSet paramAttributeSet) {
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, ResourceIds.PadButton);
    // getIndexCount counts only attributes that are set; with none, mAltText stays null and
    // nothing extra is drawn.
    if (localTypedArray.getIndexCount() > 0)
      setAltText(localTypedArray.getString(0));
    localTypedArray.recycle();
  }

  private void init(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
  }

  protected void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    if (this.mAltText != null)
      paramCanvas.drawText(this.mAltText.toString(), getWidth() / 2, getBaseline(), this.mAltPaint);
  }

  public void setAltText(CharSequence paramCharSequence) {
    // The view is not invalidated, so a change shows on the next redraw.
    this.mAltText = paramCharSequence;
  }
}
