package com.quararex.tt.qrcode.view;

import com.google.a.r;
import com.google.a.s;

/** 
 *实现回调接口,把QR扫描得到的结果点转给ViewfinderView
 *
 */

public final class ViewfinderResultCallback implements s{
	
	private final ViewfinderView view;

	public ViewfinderResultCallback (ViewfinderView view){
		this.view = view;
	}
	
	@Override
	public void a(r point){
		view.addPossibleResultPoint(point);
	}
}
