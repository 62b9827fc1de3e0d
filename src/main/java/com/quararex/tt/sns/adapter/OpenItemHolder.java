/*
 * Keeps the views of one open-list row, so that OpenListAdapter can rebind a recycled row without
 * findViewById.
 */
package com.quararex.tt.sns.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OpenItemHolder {
	
	final OpenListAdapter owner;
    RelativeLayout layout;
    Button openButton;               //记录是否将信息公开给联系人(开  关)
    ImageView avatar;            //显示联系人头像
    TextView nameView;
    public OpenItemHolder(OpenListAdapter owner) {
		this.owner = owner;
	}
    

}
