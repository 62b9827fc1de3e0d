/*
 * Lists blocked numbers from BlackListProvider and shows a message panel instead when the list is
 * empty. initData refills the list object handed to the adapter and creates the adapter on first
 * use, otherwise it notifies it. The activity registers with DataCenter in onCreate and
 * unregisters in onDestroy; in between, event 36 posts the init runnable to mHandler so the work
 * runs on that handler's thread.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.adapter.BlacklistAdapter;
import com.quararex.tt.call.CallNotifications;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BlackListManagerActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener {

	private ListView mBlackListView = null;
	private List mBlackList = new ArrayList();
	private BlacklistAdapter mAdapter = null;
	private RelativeLayout mLayoutMess = null;
	/**
	 * Created with the activity, so it is bound to the thread that constructs it.
	 */
	private Handler mHandler = new BlackListManagerHandler(this);

	private Runnable runAble = new BlackListInitRunnable(this);

	private void initControl() {

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		mBlackListView = ((ListView) findViewById(R.id.blacklistview));
		mLayoutMess = ((RelativeLayout) findViewById(R.id.black_messageLayout));
	}

	final void initData() {
		// Clears and refills the same list object given to the adapter, so notifyDataSetChanged
		// sees the new content.
		mBlackList.clear();
		mBlackList.addAll(BlackListProvider.getBlackListDisplayList());
		// An empty list hides the ListView and shows the message panel; an existing adapter is
		// left as is.
		if (mBlackList.size() <= 0) {
			mBlackListView.setVisibility(View.GONE);
			mLayoutMess.setVisibility(View.VISIBLE);
		} else {
			mBlackListView.setVisibility(View.VISIBLE);
			mLayoutMess.setVisibility(View.GONE);
			if (mAdapter == null) {
				mAdapter = new BlacklistAdapter(this, mBlackList);
				mBlackListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void OnDataChange(int event, int type, Object data) {
		switch (event) {
		// Other event codes are ignored.
		case 36:
			mHandler.post(runAble);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_manager);
		initControl();
		initData();
		DataCenter.registerObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Adapter loading is stopped on destroy and resumed in onResume.
		if (mAdapter != null) {
			mAdapter.stopLoading();
		}
		DataCenter.unregisterObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.resumeLoading();
		}
		
		// Every resume clears the intercept notification.
		CallNotifications.clearInterceptNotification(this);
	}
}
