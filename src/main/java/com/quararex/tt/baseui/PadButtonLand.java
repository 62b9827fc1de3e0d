/*
 * Landscape keypad button that draws alt text like PadButton. The difference is that the text is
 * centred and its baseline sits a fixed padbutton_land_bottom distance above the bottom edge, not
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

public class PadButtonLand extends Button {
  private Paint mAltPaint;
  private CharSequence mAltText;
  private Context mContext;
  private Paint mLongPressPaint;

  public PadButtonLand(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  public PadButtonLand(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
    init(paramContext, paramAttributeSet);
  }

  public PadButtonLand(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
    init(paramContext, paramAttributeSet, paramInt);
  }

  private void init(Context paramContext) {
    // Kept so onDraw can look up the bottom offset dimension.
    this.mContext = paramContext;
    this.mAltPaint = new Paint(getPaint());
    // CENTER alignment centres the alt text on width / 2.
    this.mAltPaint.setTextAlign(Paint.Align.CENTER);
    this.mAltPaint.setTextSize(paramContext.getResources().getDimension(R.dimen.padbutton_letter));
    this.mAltPaint.setColor(getResources().getColor(R.color.keyboard_number));
    this.mLongPressPaint = new Paint(getPaint());
    this.mLongPressPaint.setTextAlign(Paint.Align.CENTER);
  }

  private void init(Context paramContext, AttributeSet paramAttributeSet) {
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, ResourceIds.PadButton);
    if (localTypedArray.getIndexCount() > 0)
      setAltText(localTypedArray.getString(0));
    localTypedArray.recycle();
  }

  private void init(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
  }

  protected void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    if (this.mAltText != null) {
      String str = this.mAltText.toString();
      int x = getWidth() / 2;
      // Looked up on every draw. For example, a height of 80 px with a 10 px offset puts the
      // baseline at 70.
      float baseline = getHeight() - this.mContext.getResources().getDimension(R.dimen.padbutton_land_bottom);
      paramCanvas.drawText(str, x, baseline, this.mAltPaint);
    }
  }

  public void setAltText(CharSequence paramCharSequence) {
    // Like PadButton, this does not invalidate, so the new text appears on the next draw.
    this.mAltText = paramCharSequence;
  }
}
