/*
 * Lists the greeting conversations (the ones TTMsgActivity opens here for peer id 0) through
 * HiAdapter, whose cursor comes from HiQueryHandler after the query started on each onStart. A tap
 * opens compose, and a long press builds a menu in showHiMenu whose item ids onContextItemSelected
 * acts on. The clear button shows confirmation dialog 1702, handled by ClearHiConfirmListener.
 * Resuming the screen cancels notification 124.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.adapter.HiAdapter;
import com.quararex.tt.newmessage.adapter.HiItemCallback;
import com.quararex.tt.newmessage.adapter.NotificationAdapterHelper;
import com.quararex.tt.newmessage.adapter.TTMsgSayHiItemView;
import com.quararex.tt.newmessage.dataprovider.MessageProvider;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.ui.BaseTTActivity;

public class TTMsgHiActivity extends BaseTTActivity implements OnClickListener,OnItemClickListener,DataChangeListener {
	
	private ListView hiListView;
	private Button backButton;
	private Button clearButton;
	ProgressDialog progressDialog;
	HiAdapter hiAdapter;
	HiQueryHandler hiQueryHandler;
	String TAG="TTMsgSayhiActivity";
	private NotificationManager notificationManager;
	
	/**
	 * True between onStart and onStop.
	 */
	boolean isVisible;
	
	private HiItemCallback hiActionListener = new HiItemActionListener(this);
	
	private final  View.OnCreateContextMenuListener hiContextMenuListener = new HiContextMenuListener(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tt_himsg);
		// The query handler is built before the list, and the adapter starts with no cursor until
		// the query in onStart returns.
		hiQueryHandler = new HiQueryHandler(this, this.getContentResolver());
		this.initViews();
		this.initList();
		// Registered for the whole activity lifetime and removed in onDestroy; OnDataChange reacts
		// to no scope.
		DataCenter.registerObserver(this);
		
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1702 builds a dialog; any other id gives null.
		Dialog dialog = null;
	 	 switch (id) {
	 	 case 1702:
	 		 TTAlertDialog ad = new TTAlertDialog.Builder(this)
	            .setTitle(R.string.confirm_dialog_title)
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setCancelable(true)
	            .setPositiveButton(R.string.yes, new ClearHiConfirmListener(this) )
	            .setNegativeButton(R.string.no, null)
	            .setMessage(R.string.ttmsg_hi_batch_delete)
	            .create();
	 		 dialog = ad;
	          
			break;
		}
		return dialog;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DataCenter.unregisterObserver(this);
		if(hiAdapter != null){
			hiAdapter.release();
		}
		if(notificationManager != null){
			notificationManager = null;
		}
		
	}
	
	private void initViews(){
		backButton = (Button)this.findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(this);
		clearButton = (Button)this.findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage(getResources().getString(R.string.batchdel_progressdialog_body));
	    progressDialog.setCancelable(true);
	}
	
	private void initList(){
		hiListView = (ListView)this.findViewById(R.id.listview);
		hiListView.setOnItemClickListener(this);
		hiListView.setOnCreateContextMenuListener(this.hiContextMenuListener);
		hiAdapter = new HiAdapter(this,null);
		hiAdapter.setActionCallback(this.hiActionListener);
		hiListView.setAdapter(hiAdapter);
	}

	private void openCompose(long convId){
		Intent intent = new Intent(this, TTMsgCompose.class);
		// Unlike TTMsgActivity.openCompose, the extras are added even when there is no
		// conversation. The speaker mode is taken from TTMsgActivity's static flag.
		intent.putExtra("isSpeakPhone", TTMsgActivity.isSpeakerMode);	/** 界面初始化时语音模式*/
		intent.putExtra("nSource", 6);
		if(convId > 0){
			intent.setData(NotificationAdapterHelper.getConvUri(convId));
		}
		startActivity(intent);
	}
	
	@Override
	public void OnDataChange(int scope, int event, Object newValue) {
	    switch (scope) {
	    default:
	    	break;
	    }

	}
	
	protected void clearHiMessages(){
		ClearHiTask task = new ClearHiTask(this);
		task.execute();
	}
	
	final void deleteHiThread(){
		Thread thread = new Thread(new DeleteHiThread(this), TTMsgHiActivity.class.getCanonicalName() + "#deleteHiThread");
		thread.start();
	}
	
	/**
	 * The conv argument is not used. Items are added in the order 5, 3, 6, but their order values
	 * 2, 1, 3 display them as 3, 5, 6.
	 */
	final void showHiMenu(ContextMenu menu, NotificationAdapterHelper conv ){
		menu.setHeaderTitle(R.string.dialog_longclick_title);
		menu.add(0, 5, 2, R.string.friend_menu_userinfo);
		menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
		menu.add(0, 6, 3, R.string.friend_menu_dellog);    	
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The conversation is read from the adapter cursor's current row, so the cursor must
		// already be on the pressed item. With no cursor, or a position before the first row,
		// nothing is done, but super is still called.
		Cursor cursor = hiAdapter.getCursor();
		if(cursor != null && cursor.getPosition()>=0){
			NotificationAdapterHelper conv = NotificationAdapterHelper.fromCursor(this, cursor);
			long convId = conv.getConvId();
			
			switch (item.getItemId()) {
			case 3:///打开聊天
				openCompose(convId);
				break;
			case 5:
					FriendCardDialogActivity.start(
							this,
							(NetWorkUtil.getNetWorkAliveType() == 3),
							Long.parseLong(conv.getPeerId()),
							conv.getName(),
							6
					);
				break;
			case 6:
				Uri uri = ContentUris.withAppendedId(MessageProvider.CONV_URI, convId);
				this.getContentResolver().delete(uri, null, null);
				break;
			default:
			}
		}
		return super.onContextItemSelected(item);
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
	@Override
	protected void onStart() {
		super.onStart();
		isVisible = true;
		// Requeries on every start, with the same token as the main list but type 2.
		NotificationAdapterHelper.startQuery(this.hiQueryHandler, 1701, 2);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		isVisible = false;
	}

	@Override
	protected void onResume(){
		super.onResume();

		if(notificationManager != null){
			// Clears notification 124 each time the screen comes to the foreground.
			notificationManager.cancel(124);
		}
	}

	
	@Override
	protected void onPause(){
		super.onPause();
		
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_title_back:
			this.finish();
			break;
		case R.id.btn_clear:
			this.showDialog(1702);
			break;
			default:
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only greeting item views open compose, using the conversation id from their item data.
		if(view instanceof TTMsgSayHiItemView){
			TTMsgSayHiItemView itemView = (TTMsgSayHiItemView)view;
			this.openCompose(itemView.getItemData().getConvId());
		}
	}


}
