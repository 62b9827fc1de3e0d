/*
 * Copies each switch change into the activity's switchOn flag, which closePage reads to decide
 * whether to follow the official account.
 */
package com.quararex.tt.weibo.ui;

import com.quararex.tt.baseui.SlipButton.OnSwitchListener;

class BindSuccessSwitchListener implements OnSwitchListener {
	
	final BindSuccessAvtivity activity;
	
	BindSuccessSwitchListener(BindSuccessAvtivity bindsuccessavtivity){
		super();
		activity = bindsuccessavtivity;
	}
	
	@Override
	public void onSwitched(boolean checkState) {
		activity.switchOn = checkState;
	}
	
}
