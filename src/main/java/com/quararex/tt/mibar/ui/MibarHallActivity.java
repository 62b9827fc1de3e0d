package com.quararex.tt.mibar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.friend.baseui.AvatarPicLoader;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friendmsg.dataprovider.FriendConfigPrefs;
import com.quararex.tt.mibar.adapter.MibarHallAdapter;
import com.quararex.tt.mibar.logic.MibarCallManager;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;

/**
 * Lists hosts in a pull-to-refresh list. Data callbacks post codes to handler instead of changing
 * views directly.
 */
public class MibarHallActivity extends Activity implements View.OnClickListener, ResultCallback, DataChangeListener
{
	private Button moreButton;
	PullToRefreshListView listView;
	MibarHallAdapter adapter;
	ArrayList dataList;
	private AvatarPicLoader portraitLoader;
	private FriendConfigPrefs dataProvider;
	private Handler handler = new HallHandler(this);

	private void initData()
	{
		dataProvider = new FriendConfigPrefs();
		// The provider is bound before it is passed to the list, which uses it together with the
		// adapter.
		dataProvider.load(this);
		portraitLoader = new AvatarPicLoader(this, R.drawable.ic_mibar_default_image, 0.0f);
		portraitLoader.setAutoLoad(true);
		dataList = new ArrayList();
		adapter = new MibarHallAdapter(this, dataList);
		adapter.setPicLoader(portraitLoader);
		listView.setAdapter(adapter, dataProvider);

		listView.setLoadType(3);
		// When logged out, only a toast is shown; no hosts are loaded and no refresh starts.
		if (!AccountHelper.isLoggedIn())
		{
			Toast.makeText(this, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
		}
		else
		{
			MibarCallManager.loadHosts();
			listView.startRefresh();
		}
	}

	private void bindListeners()
	{
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		moreButton.setOnClickListener(this);
		listView.setonRefreshListener(new RefreshListener(this));
		listView.setFooterListener(new FooterListener(this));
	}

	private void findViews()
	{
		moreButton = (Button) findViewById(R.id.btn_more);
		listView = (PullToRefreshListView) findViewById(R.id.listview_mibar_host);
	}

	@Override
	public void OnDataChange(int type, int result, Object data)
	{
		Logger.log("MibarHallActivity", "OnDataChange paramInt1:" + type + " paramInt2:" + result);
		switch (type)
		{
		case 59:
			if (result == 0)
			{
				if (this.portraitLoader != null)
				{
					// Case 59 does not check data for null. It needs a non-null ChangedUserInfo
					// and drops and reloads that user's portrait. Case 63 only invalidates.
					ChangedUserInfo changeInfo = (ChangedUserInfo) data;
					this.portraitLoader.invalidate(changeInfo.number);
					this.portraitLoader.reload(changeInfo.number);
				}
				handler.sendEmptyMessage(15);
			}
			break;
		case 63:
			if ((result == 0) && (data != null))
			{
				if (this.portraitLoader != null)
				{
					FriendChangeEvent friendChangeEvent = (FriendChangeEvent) data;
					this.portraitLoader.invalidate(friendChangeEvent.userId);
				}
				handler.sendEmptyMessage(15);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResult(int what, int arg1, Object obj)
	{
		switch(what)
		{
		case 32848:
			Logger.log("MibarHallActivity", "onFriendMessChanged32848");
			// Mapping of arg1: 0 sends message 2 and 1 sends message 1, each with the Bundle; 2
			// and 3 send message 3; any other value sends a message whose what is still 0.
			Message msg = handler.obtainMessage();
			switch (arg1)
	 		{
 			case 0:
 				msg.what = 2;
 				// obj must be a Bundle. A copy is posted, so the handler does not see later
 				// changes to the original.
 				msg.setData(new Bundle((Bundle)obj));
				break;
 			case 1:
 				msg.what = 1;
 				msg.setData(new Bundle((Bundle)obj));
				break;
			case 2:
			case 3:
				msg.what = 3;
				break;
			default:
				break;
	 		}
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_more:
			// The Activity keeps the dialog created by onCreateDialog for id 27 and reuses it on
			// later calls.
			showDialog(27);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mibar_hall);
		ContactDataManager.register(this);
		FriendEventBus.register(this);
		findViews();
		bindListeners();

		initData();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 27:
			final Dialog dialog = new Dialog(this, R.style.YinyuanDialog);
			View contentView = LayoutInflater.from(this).inflate(R.layout.layout_mibar_more_dialog, null);
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();

			// Pins the dialog to the top right, one title-bar height down, so it opens below the
			// title bar.
			window.setGravity(Gravity.RIGHT | Gravity.TOP);
			params.y = getResources().getDimensionPixelSize(R.dimen.title_height);
			window.setAttributes(params);

			TextView instructText = (TextView) contentView.findViewById(R.id.textview_instruct);
			TextView applyText = (TextView) contentView.findViewById(R.id.textview_apply);

			instructText.setOnClickListener(new InstructClickListener(this));

			applyText.setOnClickListener(new ApplyClickListener(this));
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.portraitLoader != null)
		{
			this.portraitLoader.stop();
		}
		ContactDataManager.unregister(this);
		FriendEventBus.unregister(this);
	}

	@Override
	protected void onPause()
	{
		// There is no null check here; portraitLoader is always set by initData during onCreate.
		this.portraitLoader.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.portraitLoader != null)
		{
			this.portraitLoader.resume();
		}
	}

}
