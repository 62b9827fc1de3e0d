/*
 * Shows and edits the user's own card, building base-class views first and then its own network
 * label, register button and album area. Event 20 is the only data change it reacts to, posting
 * updateMycardSelfRunnable through mMyhandler to refresh that state.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

public class MyCardEditActivity extends BaseSelfActivity implements
		AdapterView.OnItemClickListener, DataChangeListener {
	private static final String TAG = "MyCardActivity";

	protected TextView mycard_Network;
	protected Button mycard_Register;

	private TextView mAlbumPrompt;
	
	Handler mMyhandler = new MyCardHandler(this);
	
	private Runnable updateMycardSelfRunnable = new UpdateMycardSelfRunnable(this);

	@Override
	public void OnDataChange(int eventId, int myselfStatus, Object obj) {
		Logger.log(TAG,"paramInt1:" + eventId + "   paramInt2:" + myselfStatus);

		super.OnDataChange(eventId, myselfStatus, obj);
		switch (eventId) {
		case 20:
			mMyhandler
					.post(updateMycardSelfRunnable);
			break;
		}
	}

	protected void attachMycardViewItem() {
		this.mycard_Register = ((Button) this
				.findViewById(R.id.btn_mycard_register));
		this.mycard_Network = ((TextView) this
				.findViewById(R.id.textview_network));
		this.findViewById(R.id.btn_title_back).setOnClickListener(this);
		layoutAlbumAll = this.findViewById(R.id.layout_album);
		layoutAlbumAll.setVisibility(View.VISIBLE);
		mGridView = (GridView) this.findViewById(R.id.gridview_album_preview);
		
		mAlbumPrompt = (TextView) this.findViewById(R.id.textview_album_prompt);
		mAlbumPrompt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Opens registration and finishes this screen, and returns so nothing after the switch
		// runs.
		case R.id.btn_mycard_register:
			Toast.makeText(this, R.string.btn_register, Toast.LENGTH_SHORT)
					.show();
			ActivityUtils.openRegister(this);
			finish();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycard_edit);
		// attachMycardViewItem must run before updateMycardSelf, which uses mycard_Register and
		// mycard_Network found there.
		ContactDataManager.registerListener(this);
		super.attachViewItem();
		super.initalData();
		super.attachViewListener();
		this.attachMycardViewItem();
		super.updateMycardImages();
		this.updateMycardSelf();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactDataManager.unregisterListener(this);
	}

	protected void updateMycardSelf() {
		boolean isRegister = AppSettings.getInstance().isRegistered();
		// The register button gets its click listener only when it is shown.
		if (isRegister) {
			// 已注册
			mycard_Register.setVisibility(View.GONE);
		} else {
			mycard_Register.setVisibility(View.VISIBLE);
			mycard_Register.setOnClickListener(this);
		}

		// Type 3 picks the wifi label, 1 or 2 the 2g3g label, and any other value, including 0,
		// the no-network label.
		int netType = NetWorkUtil.getNetWorkAliveType();
		if (netType == 3) {
			mycard_Network.setText(R.string.mycard_wifi);
		} else if (netType == 2
				|| netType == 1) {
			mycard_Network.setText(R.string.mycard_2g3g);
		} else {
			mycard_Network.setText(R.string.mycard_no_net);
		}

	}
}
