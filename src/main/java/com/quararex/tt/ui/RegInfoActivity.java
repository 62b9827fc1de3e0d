/*
 * Shows registration information with a register button that restarts the login flow through
 * SystemUtils and then closes this screen; every other click, the back button included, is left to
 * the base class.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;

public class RegInfoActivity extends BaseTTActivity {
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_reg :{
				SystemUtils.restartLogin((Context) this);
				finish();
				break;
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.layout_reg_info);
		this.findViewById(R.id.btn_title_back).setOnClickListener(this);
		this.findViewById(R.id.btn_reg).setOnClickListener(this);
	}
}
