/*
 * Image view for the photo gallery that draws its bitmap through its own matrix so the bitmap can
 * be panned and zoomed. The drawn matrix is baseMatrix followed by supplementMatrix. Pans and
 * zooms are added to supplementMatrix, and getScale reads its X scale. setImageBitmap records the
 * bitmap size, computes the fit scale from TTMsgGallery's static view size and zooms to it.
 * zoomAround clamps the scale between minScale and maxScale and re-centers the image. While the
 * view is not laid out, its width and height fall back to static sizes.
 */
package com.quararex.tt.newmessage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quararex.tt.util.AppLogger;

public class TTPhotoImageView extends ImageView {

    /** 源图片基础缩放 */
    protected Matrix baseMatrix = new Matrix();
    /** 缩放后的图片的参数 */
    protected Matrix supplementMatrix = new Matrix();
    /** 显示时使用的参数 */
    private final Matrix drawMatrix = new Matrix();
    /** 存放Matrix的临时数组 */
    private final float[] matrixValues = new float[9];
    /** 存放Bitmap */
    protected Bitmap bitmap = null;
    /** 上次触碰事件的X坐标 */
    int lastTouchX = -1;
    /** 上次触碰事件的Y坐标 */
    int lastTouchY = -1;
    /** 最大缩放 */
    private float maxScale = 3.0F;
    /** 最小缩放 */
    private float minScale = 1.0F;
    /** 缩放比例（维持图片比例）*/
    private float baseScale;
    /** 事件处理句柄 */
    protected Handler handler = new Handler();
    /** 图片宽度 */
    private int imageWidth;
    /** 图片高度 */
    private int imageHeight ;
    /** 触摸标志 */
    private boolean touchEnabled;
    
    /** 元件原始宽度 */
    public static int fallbackWidth = 0;
    /** 元件原始高度 */
    public static int fallbackHeight = 0;


    public TTPhotoImageView(Context context,int w,int h) {
        super(context);
        imageHeight = h;
        imageWidth = w;
        // The MATRIX scale type makes the view draw with whatever matrix setImageMatrix supplies.
        setScaleType(ScaleType.MATRIX);
        touchEnabled = true;
    }

    public TTPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchEnabled = true;
    }
    
    public TTPhotoImageView(Context context, AttributeSet attrs,int w,int h) {
        super(context, attrs);
        imageHeight = h;
        imageWidth = w;
        setScaleType(ScaleType.MATRIX);
        touchEnabled = true;
    }

    /**
     * 
     * 函数功能：计算维持图片比例的基础缩放系数
     * 
     */
    private void computeBaseScale() {
        // The fit scale is the smaller ratio and maxScale the larger. For example, an image of
        // 1000x500 in a 720x1280 view gives 0.72 and 2.56, so zoom runs from fitting the width to
        // filling the height. A zero image size gives an infinite ratio.
        float scaleWidth = TTMsgGallery.viewWidth / imageWidth;
        float scaleHeight = TTMsgGallery.viewHeight / imageHeight;
        baseScale = Math.min(scaleWidth, scaleHeight);
        maxScale = Math.max(scaleWidth, scaleHeight);
    }

    /**
     * 
     * 函数功能：取得Matrix缩放数值
     * 
     * @param matrix
     *            数组
     * @return 缩放数值
     */
    protected float getMatrixScale(Matrix matrix) {
        // Index 0 is the matrix's X scale, which equals the zoom while no rotation is applied.
        return getMatrixValue(matrix, 0);
    }

    /**
     * 
     * 函数功能：取得Matrix第索引项的数值
     * 
     * @param matrix
     *            数组
     * @param singleValueIndex
     *            索引
     * @return 数组singleValueIndex索引项
     */
    protected float getMatrixValue(Matrix matrix, int singleValueIndex) {
        matrix.getValues(matrixValues);
        // Side effect: every read also resets minScale to half the view width over the image
        // width, for example 720 / 2 / 1440 = 0.25.
        minScale = TTMsgGallery.viewWidth / 2 / imageWidth;//计算最小缩放比例
        return matrixValues[singleValueIndex];
    }

    public void translateBy(float distanceX, float distanceY) {
        // postTranslate adds to the existing offset, so successive moves accumulate.
        supplementMatrix.postTranslate(distanceX, distanceY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 
     * 函数功能：缩放到固定大小
     * 
     * @param scale
     *            缩放大小
     * @param bitmapX
     *            坐标一
     * @param bitmapY
     *            坐标二
     */
    protected void zoomAround(float scale, float bitmapX, float bitmapY) {
        float f;
        // The target is clamped to [minScale, maxScale], then the matrix is scaled by target over
        // current scale. For example, going from 0.5 to 1.0 scales by 2 around (bitmapX, bitmapY),
        // after which the image is re-centered.
        if (scale > maxScale)
            f = maxScale;
        else if (scale < minScale)
            f = minScale;
        else
            f = scale;
        scale = f;
        f = scale / getScale();
        supplementMatrix.postScale(f, f, bitmapX, bitmapY);
        setImageMatrix(getImageViewMatrix());
        centerImage(true, true);
    }

    /**
     * 
     * 函数功能：动画缩放
     * 
     * @param scale
     *            目标大小
     * @param centerX
     *            缩放中心X
     * @param centerY
     *            缩放中心Y
     * @param durationMs
     *            动画时长
     */
    protected void animateZoom(float scale, float centerX, float centerY,
            float durationMs) {
        // Speed is the scale change per millisecond: going from 1.0 to 3.0 over 300 ms gives about
        // 0.0067. ZoomAnimator gets the start time and start scale to work from.
        float scrollSpeed = (scale - getScale()) / durationMs;
        float scale1 = getScale();
        long startStamp = System.currentTimeMillis();
        handler.post(new ZoomAnimator(this, durationMs, startStamp, scale1,
            scrollSpeed, centerX, centerY));
    }

    /**
     * 
     * 函数功能：居中显示
     * 
     * @param horizontalAlign
     *            水平居中
     * @param verticalAlign
     *            垂直居中
     */
    protected void centerImage(boolean horizontalAlign, boolean verticalAlign) {
        // There is nothing to align before a bitmap has been set.
        if (bitmap == null)
            return;
        Matrix matrix = getImageViewMatrix();
        // The bitmap's bounds, mapped through the current matrix, give its rectangle on screen.
        RectF rect = new RectF(0.0F, 0.0F, bitmap.getWidth(),
                bitmap.getHeight());
        matrix.mapRect(rect);
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        float h = rect.height();
        float w = rect.width();
        if (verticalAlign) {
            // Example: view height 1000, image height 600, top 100 gives deltaY 100, which puts
            // the top at 200. A taller image is only moved when one of its edges leaves a gap.
            int viewHeight = getHeightImpl();
            if (h < viewHeight)// 图片比可视区小，垂直居中
                deltaY = (viewHeight - h) / 2 - rect.top;
            else if (rect.top > 0)// 图片比可视区大，且移出可视区
                deltaY = -rect.top;
            else if (rect.bottom < viewHeight)
                deltaY = viewHeight - rect.bottom;
        }
        if (horizontalAlign) {
            // Horizontal alignment follows the same three cases.
            int viewWidth = getWidthImpl();
            if (w < viewWidth)
                deltaX = (viewWidth - w) / 2 - rect.left;
            else if (rect.left > 0)
                deltaX = -rect.left;
            else if (rect.right < viewWidth)
                deltaX = viewWidth - rect.right;
        }
        translateBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * 
     * 函数功能：居中显示
     * 
     */
    public void resetToCenter() {
        float w = imageWidth;
        float h = imageHeight;
        // Shifts by half the difference between view size and unscaled image size, added to the
        // current translation. For example, view width 720 and image width 400 shift the image
        // right by 160.
        translateBy((TTMsgGallery.viewWidth - w) / 2.0F, (TTMsgGallery.viewHeight - h) / 2.0F);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 
     * 函数功能：取得高度，未布局时取原始高度
     * 
     * @return
     */
    public int getHeightImpl() {
        int i = getHeight();
        // A height of zero means the view is not laid out yet, so the static fallback size is
        // used.
        if (i == 0)
            i = fallbackHeight;
        return i;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * 
     * 函数功能：取得本视图全部参数
     * 
     * @return
     */
    protected Matrix getImageViewMatrix() {
        // Rebuilt on each call into one reused Matrix, so callers must not hold the returned
        // object across later calls.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(supplementMatrix);
        return drawMatrix;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * 
     * 函数功能：取得最大缩放大小
     * 
     * @return
     */
    public float getMaxScale() {
        return maxScale;
    }

    /**
     * 
     * 函数功能：取得缩放大小
     * 
     * @return
     */
    protected float getScale() {
        return getMatrixScale(supplementMatrix);
    }

    /**
     * 
     * 函数功能：取得缩放比例，用于维持图片的比例
     * 
     * @return
     */
    public float getScaleRate() {
    	return baseScale;
    }

    public int getWidthImpl() {
        int i = getWidth();
        if (i == 0)
            i = fallbackWidth;
        return i;
    }

    @Override
    public void setImageBitmap(Bitmap b) {
        // A null bitmap is only logged, and the previous bitmap and sizes stay.
        if (b != null) {
            super.setImageBitmap(b);
            bitmap = b;
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            minScale = TTMsgGallery.viewWidth / 2.0F / imageWidth;//初始化最小缩放级别
            computeBaseScale();//计算基础缩放大小
            //基础缩放大小大于1（图片小于可视区）时先居中
            if(getScaleRate() > 1.0F) {
            	// An image smaller than the view is first moved by half the size difference. Both
            	// branches then zoom to the fit scale around the top center of the view, clamped
            	// by zoomAround.
            	resetToCenter();
            	zoomAround(getScaleRate(), TTMsgGallery.viewWidth / 2.0F,
            			0.0F);
            }
            else {
            	zoomAround(getScaleRate(), TTMsgGallery.viewWidth / 2.0F,
            			0.0F);
            }
        } else {
        	AppLogger.error("TTPhotoImageView", "btimap is null in setImageBitmap");
        }
    }

    public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
     * 
     * 函数功能：设置触摸标志
     * 
     * @param flag
     *            触摸标志
     */
    public void setmTouchEnable(boolean flag) {
        touchEnabled = flag;
    }

}
