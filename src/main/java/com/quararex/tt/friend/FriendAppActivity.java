/*
 * Shows a grid of recommended apps with the signed-in user's name, id and connection icon, and
 * keeps each item's download state current. onCreate registers with DataCenter, UIEventCenter and
 * EventBus, builds the adapter and fills the grid from the cached JSON list. onResume may start a
 * background list refresh and a photo sync. OnDataChange and the onEvent overloads only find
 * items, change their type and sort, and post message codes to the handler, which does the
 * redrawing. The appList and pendingItems collections are shared by those callbacks, the adapter
 * and onResume, and onDestroy undoes the registrations and releases the tasks, bitmaps and worker.
 */
package com.quararex.tt.friend;

import de.greenrobot.event.EventBus;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.friend.dataprovider.AppFileCache;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppListPrefs;
import com.quararex.tt.friend.dataprovider.AppRequestData;
import com.quararex.tt.friend.dataprovider.AppStatThread;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.MuLoginStatusModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.newmessage.uifriend.MyProfileActivity;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.TextCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FriendAppActivity extends BaseTTActivity implements DataChangeListener, EventObserver {

    public FriendAppActivity() {
        // The handler is built in the constructor, so it exists before any callback can post to
        // it; every listener method below depends on it being non-null.
        this.handler = (new FriendAppHandler(this));
    }

    private void loadLocalApps() {
        // Reads the list JSON saved by AppFileCache and parses it with the second flag false. A
        // null or empty result leaves the adapter untouched, so the grid keeps what it already
        // showed. It dereferences adapter, which is why onCreate calls it last.
        this.friendDataManager = AppFileCache.getInstance();
        String jsonData = this.friendDataManager.getListData();
        this.appList = this.appDataProvider.parseRecommendList(jsonData, false);
        if((this.appList == null) || (this.appList.size() <= 0))
            return;
        this.adapter.setAppList(this.appList);
        this.adapter.notifyDataSetChanged();
    }	
	/**
	 * Finds an item in appList by linear scan, returning null when the list is empty or nothing
	 * matches. Everything up to and including the first colon is dropped from the key, so "pkg:42"
	 * matches the item whose getId() is 42, while "42" is compared as it is.
	 */
	private AppItem findItem(String sndaId) {
	    String id = sndaId;
		if((appList == null) || (appList.size() <= 0))
			return null;
		else {
			for(int i=0; i < appList.size(); i++){
				AppItem item = (AppItem) appList.get(i);
				try{
				    // keep only the part after the first ':'
				    if(sndaId.contains(":")){
				        id=sndaId.substring(sndaId.indexOf(":")+1);
				    }
				}catch (Exception e) {
                }
				// Ids are compared as strings, so a numeric id matches the text key without
				// parsing it.
				if(id.equals(String.valueOf(item.getId())))
					return item;
			}
			return null;
		}
	}
    
	final void handleResponse(String response) {
		AppLogger.debug(tag, "response: " + response);
	}

	/**
	 * Picks the status icon. It shows none unless MessageInterface reports a loose connection as
	 * ready. When the connection is ready, it shows the pc icon if logged in. Otherwise it shows
	 * the wifi icon when the network alive type is 3, and the 3g icon for any other value.
	 */
	final void updateStateIcon() {
		if(MessageInterface.isConnReadyLoose()) {
			if(MuLoginStatusModule.getInstance().isLoggedIn()){
			    wifiIcon.setImageResource(R.drawable.friend_state_pc);
			} else {
			    if(NetWorkUtil.getNetWorkAliveType()==3)
	                wifiIcon.setImageResource(R.drawable.friend_state_wifi);
			    else
			        wifiIcon.setImageResource(R.drawable.friend_state_3g);
			}
		}
		else {
		    wifiIcon.setImageResource(R.drawable.pic_state_none);
		}
	}
    
    /**
     * The profile's remark becomes the name, or empty if null, and updateTime is formatted into
     * the more_title_id string; with no profile both views are cleared.
     */
    final void updateUserInfo() {
        ContactProfile profile = MessageInterface.getAccount();
        if(profile != null) {
            String name = profile.remark;
            if(name == null)
                name = "";
            nameView.setText(name);
            String id = getString(R.string.more_title_id, new Object[] {Long.valueOf(profile.updateTime)});
            idView.setText(id);
        } else {
            nameView.setText("");
            idView.setText("");
        }
    }    

    /**
     * Cancels any running refresh before starting a new FriendListLoadTask, so at most one refresh
     * is in flight. The time is stamped before the task runs, so the expiry counts from the start
     * of a refresh, not from its success.
     */
    private void startRefreshTask() {
        if(refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        lastRefreshTime = System.currentTimeMillis();
        refreshTask = new FriendListLoadTask(this);
        refreshTask.execute(new Integer[0]);
    }
    
    /**
     * True once 86400000 ms (24 hours) have passed since the last refresh start. lastRefreshTime
     * is static, so the clock is shared by every instance of this activity and starts at 0, which
     * makes the first check in a process expired.
     */
    private boolean isRefreshExpired() {
        if((System.currentTimeMillis() - lastRefreshTime) < 86400000L)
            return false;
        else     
            return true;
    }
    
    /**
     * Same cancel-then-restart pattern for LoadPhotoTask, keeping one sync at a time.
     */
    final void startSyncTask() {
        if(syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
        syncTask = new LoadPhotoTask(this);
        syncTask.execute(new Void[0]);
    }
	
	@Override
	public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
	    int type = paramInt1;
	    int result = paramInt2;
	    Object object = paramObject;
	    AppLogger.debug(tag, "paramInt1:" + type + "   paramInt2:" + result);
	    AppItem item = null;
		// Each item case looks up the item named by the string payload and ignores the event when
		// it is not in appList.
		switch(type){
		// Type 16 refreshes the list only when the result is 1.
		case 16:
		    if(result == 1){
		        handler.sendEmptyMessage(msgRefresh);
		    }
			break;
		case 71:
            if(object != null){
                item = findItem((String)object);
                if(item != null){
                    // Cases 71 and 72 both delete the legacy file for the item and differ only in
                    // the type they set: 3 here, 0 for 72.
                    AppFileCache.removeLegacyFile(String.valueOf(item.getId()));
                    item.setType(3);
                    handler.sendEmptyMessage(18);
                }
            }
            break;
		case 72:
            if(object != null){
                item = findItem((String)object);
                if(item != null){
                    AppFileCache.removeLegacyFile(String.valueOf(item.getId()));
                    item.setType(0);
                    handler.sendEmptyMessage(18);
                }
            }
            break;
		case 73:
            if(object != null){
                item = findItem((String)object);
                if(item != null){
                    // Adding the item here with type 2 and sort 0 lets later 74 callbacks skip
                    // re-adding it.
                    pendingItems.add(item);
                    item.setType(2);
                    item.setSort(0);
                    handler.sendEmptyMessage(18);
                }
            }
            break;
		case 74://更新下载进度
            if(object != null){
                item = findItem((String)object);
                if(item != null){
                    // If 73 was never seen for this item, it joins pendingItems with type 2 now;
                    // the result is written into sort on every call.
                    if(!pendingItems.contains(item)){
                        pendingItems.add(item);
                        item.setType(2);
                    }
                    item.setSort(result);
                    handler.sendEmptyMessage(18);
                }
            }
            break;
		// A failed download clears the saved file path by storing an empty string, and redraws
		// through message 20.
		case 75:
		    if(object != null){
                item = findItem((String)object);
                if(item != null){
                    pendingItems.remove(item);
                    AppFileCache.removeLegacyFile(String.valueOf(item.getId()));
                    item.setType(0);
                    AppListPrefs.saveAppPath(String.valueOf(item.getId()), "");
                    handler.sendEmptyMessage(20);
                }
            }
			break;
		// A finished download marks the item downloaded (type 1) with the saved file path as its
		// extra, then hands it to message 19 inside a Bundle under "item". AppItem must therefore
		// stay Serializable.
		case 76:
            if(object != null){
                item = findItem((String)object);
                if(item != null){
                    pendingItems.remove(item);
                    item.setType(1);
                    item.setExtra(AppListPrefs.getAppPath(String.valueOf(item.getId())));
                    Message msg = handler.obtainMessage(19);
                    Bundle data = new Bundle();
                    data.putSerializable("item", item);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
			break;
		// 79 only asks for a redraw, with no item change.
		case 79:
			handler.sendEmptyMessage(18);
			break;
		}
	}
	
	protected void handleNetError(String s) {
		// Logs only messages that contain StatusCode; empty or other messages are dropped.
		if(!TextUtils.isEmpty(s) && s.contains("StatusCode"))
			AppLogger.error(tag, (new StringBuilder()).append("Net fail ").append(s).toString());
		else
			return;
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    switch(v.getId()) {
	    case R.id.cfg_main_panel:
            // An unregistered account gets a toast instead of the profile screen.
            if(!MessageInterface.isRegistered())
                Toast.makeText(this, getResources().getString(R.string.sns_fri_unreg), Toast.LENGTH_SHORT).show();
            else
                MyProfileActivity.start(this);
            break;
	    }
	}    
    
	@Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each of these three registrations is paired with an unregister in onDestroy.
        DataCenter.registerObserver(this);
        UIEventCenter.registerObserver(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_friend_app);
	    appDataProvider = new AppRequestData();
	    avatarIcon = (ImageView) findViewById(R.id.avatar_icon);
	    wifiIcon = (ImageView) findViewById(R.id.imageview_wifi);
	    newIcon = (ImageView) findViewById(R.id.iv_new);
	    nameView  = (TextView) findViewById(R.id.tv_name);
	    idView = (TextView) findViewById(R.id.tv_id);
	    
	    ((RelativeLayout)findViewById(R.id.cfg_main_panel)).setOnClickListener(this);
	    
	    //find GridView
	    appGrid = (GridView) findViewById(R.id.gridview_app);
	    // The AppStatThread worker starts before the adapter receives it and is stopped in
	    // onDestroy.
	    appHelper = new AppStatThread();
	    appHelper.startWorker();
	    adapter = new AppGridAdapter(this, appHelper, avatarBitmap);
	    appGrid.setAdapter(adapter);
	    
        TextCheck.init(TTApp.appContext);        
	    // Runs last because it fills the adapter created above.
	    loadLocalApps();
	}
	
	@Override
	protected void onDestroy() {
	    // Unregistering first stops new callbacks from posting to the handler while the bitmaps,
	    // tasks, image loader and worker below are released.
	    UIEventCenter.unregisterObserver(this);
		DataCenter.unregisterObserver(this);
		EventBus.getDefault().unregister(this);
		if(adapter != null)
		    adapter.recycleBitmap();
		// The isRecycled check keeps the same bitmap from being recycled twice.
		if(avatarBitmap != null && !avatarBitmap.isRecycled())
		    avatarBitmap.recycle();
		if(syncTask != null) {
		    syncTask.cancel(true);
		    syncTask = null;
		}
		if(refreshTask != null) {
		    refreshTask.cancel(true);
		    refreshTask = null;
		}
		if(adapter != null && adapter.imageLoader != null)
		    adapter.imageLoader.release();
		if(appHelper != null)
		    appHelper.stopWorker();
		super.onDestroy();
	}	
	
	@Override
	public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
	    // Code 1 syncs. Code 2 with result 0 refreshes. Codes 4 and 5 with result 1 update. Codes
	    // 16898 and 16899 redraw through 18. The 1229x codes refresh only when the payload
	    // concerns the own account.
	    switch(paramInt1) {
	    case 1:
	        handler.sendEmptyMessage(msgSync);
	        break;
	    case 2:
	        if(paramInt2 == 0)
                handler.sendEmptyMessage(msgRefresh);
	        break;	        
	    case 4:
	    case 5:
	        if(paramInt2 == 1)
	            handler.sendEmptyMessage(msgUpdate);
	        break;
		case 12290:
		    // Here the record's timestamp field is what gets compared with the own id from
		    // getSelfImid.
		    if(paramInt2 == 0 && paramObject != null && 
		    (paramObject instanceof MessageRecord) && ((MessageRecord)paramObject).timestamp == MessageInterface.getSelfImid())
		        handler.sendEmptyMessage(msgRefresh);
			break;
		case 12291:
		    if(paramInt2 == 0 && paramObject != null && (paramObject instanceof MessageInfo) && ((MessageInfo)paramObject).userId == MessageInterface.getSelfImid())
                handler.sendEmptyMessage(msgRefresh);
            break;
		case 12293:
		    if(paramInt2 == 0 && paramObject != null && 
		    (paramObject instanceof MessageRecord) && ((MessageRecord)paramObject).timestamp == MessageInterface.getSelfImid())
		        handler.sendEmptyMessage(msgRefresh);
			break;
	    case 12294:
	        // refresh when the own account is among the affected users
	        if(paramInt2 != 0){
	            if(paramObject != null && (paramObject instanceof Long) && MessageInterface.getSelfImid() == (Long)paramObject){
	                handler.sendEmptyMessage(msgRefresh);
	            } else if(paramObject != null && (paramObject instanceof Collection)) {
	                ArrayList list = (ArrayList) paramObject;
    	            Iterator iter = list.iterator();
    	            long userID;
                    while (iter.hasNext()) {
                        userID = (Long)iter.next();
                        if(MessageInterface.getSelfImid() == userID){
                            handler.sendEmptyMessage(msgRefresh);
                            break;
                        }
                    }
                }
	        }
	        break;
	    case 16898:
	    case 16899:
	        handler.sendEmptyMessage(18);
            break;
	    }
	}
	
	/**
	 * EventBus delivers MessageMeta events to this method by its name; any non-null one triggers a
	 * sync.
	 */
	public void onEvent(MessageMeta meta) {
	    if(meta != null) {
	        handler.sendEmptyMessage(msgSync);
	    }
	}
	
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Returns false without calling super, so this activity handles no key itself, Back
		// included.
		return false;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null)
            adapter.notifyDataSetChanged();
        // Refreshes when the 24-hour window has passed and no download is pending, or when the
        // list is empty and no refresh is running. For example, a list loaded 30 hours ago with
        // one item still in pendingItems is not refreshed, while an empty list whose last task
        // finished is refreshed.
        if(((isRefreshExpired() && pendingItems.size() == 0)
                || ((appList == null || appList.size()==0) && (refreshTask == null || refreshTask.getStatus() != AsyncTask.Status.RUNNING))))
            startRefreshTask();
        // Token kinds 2 and 15 are checked only when getThirdToken reports 0 for them.
        if(MessageInterface.getThirdToken(2)==0)
            MessageInterface.checkThirdToken(2);
        if(MessageInterface.getThirdToken(15)==0)
            MessageInterface.checkThirdToken(15);
        updateUserInfo();
        // The photo sync is started on every resume until initialized is set.
        if(!initialized)
            startSyncTask();
        updateStateIcon();
    }

	String tag = "FriendAppActivity";
    

    private GridView appGrid;
    AppFileCache friendDataManager;
    AppRequestData appDataProvider;
    ImageView avatarIcon;

    private ImageView wifiIcon;
    private ImageView newIcon;
    private TextView nameView, idView;
    private FriendListLoadTask refreshTask;
    private LoadPhotoTask syncTask;
    /**
     * Raw list of AppItem, shared by the adapter and findItem and replaced wholesale by
     * loadLocalApps.
     */
    ArrayList appList;
    Bitmap avatarBitmap;
    AppGridAdapter adapter;
    private AppStatThread appHelper;
    private static long lastRefreshTime;
    boolean initialized;

    /**
     * Message codes posted to the handler; 18, 19 and 20 are used as literals instead.
     */
    private final int msgRefresh = 17;
    private final int msgUpdate = 23;
    private final int msgSync = 24;
    /**
     * Items counted as downloading: added on 73 and 74, removed on 75 and 76, and checked by
     * onResume before an expired refresh.
     */
    private Set pendingItems = new HashSet();
    private Handler handler;

    
}
