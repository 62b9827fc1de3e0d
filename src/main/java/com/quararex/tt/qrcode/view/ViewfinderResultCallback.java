/*
 * Adapts ZXing's ResultPointCallback by forwarding each possible result point reported during
 * decoding to the ViewfinderView given at construction, through addPossibleResultPoint.
 */
package com.quararex.tt.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** 
 *实现回调接口,把QR扫描得到的结果点转给ViewfinderView
 *
 */

public final class ViewfinderResultCallback implements ResultPointCallback{
	
	private final ViewfinderView view;

	public ViewfinderResultCallback (ViewfinderView view){
		this.view = view;
	}
	
	@Override
	public void foundPossibleResultPoint(ResultPoint point){
		view.addPossibleResultPoint(point);
	}
}
