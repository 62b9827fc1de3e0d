/*
 * Shows one user's feed in a pull-to-refresh list and keeps it in step with app-wide events.
 * onCreate reads the id, builds the views and the three loaders, registers with UIEventCenter, and
 * calls initData. initData wires the adapter and sends the first page request (page 1, 20 items).
 * onEvent mostly turns event ids into numbered uiHandler messages. Fetched pages are parked in
 * response and merged into items by refreshList, while loadMore either asks for the next page or
 * reruns the local list task. SnsListLoadTask and SnsImageLoadTask are restarted by cancelling any
 * running instance first, and onDestroy cancels both and releases the loaders.
 */
package com.quararex.tt.sns.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.ui.TTMsgSelectPic;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.adapter.SnsTimelineAdapter;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.baseui.StrokeTextView;
import com.quararex.tt.sns.facade.ContentCacheFacade;
import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.sns.module.SnsListPage;
import com.quararex.tt.sns.module.SnsTag;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.PhotoLoader;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Timeline screen for the id passed in the "imid" extra, which is kept in lastUpdateTime. Compose
 * controls, cover upload and the self-empty text are active only when lastUpdateTime equals
 * MessageInterface.getSelfImid().
 */
public class SNSActivity extends BaseSNSActivity implements EventObserver {
    /**
     * At most one list task is kept here: updateList cancels the previous one before starting
     * another, and onDestroy cancels it.
     */
    private SnsListLoadTask updateTask;

    /**
     * Managed the same way as updateTask, but by startLoad.
     */
    private SnsImageLoadTask imageLoadTask;

    private StrokeTextView nameText;

    private StrokeTextView countText;

    /**
     * Rows the adapter shows. refreshList appends each fetched page here, clearing first when
     * requestPage is 1. applyListMessage replaces the contents from pendingItems.
     */
    ArrayList<WeiboInfo> items;

    /**
     * Handed to the adapter at construction and cleared in onDestroy.
     */
    HashMap imageCache;

    /**
     * Latest page delivered by event 16642 for this user. refreshList appends its items and then
     * sets it back to null, so one page is merged at most once.
     */
    SnsListPage response;

    /**
     * When true, loadMore requests the next server page; when false, it reruns the local list task
     * instead.
     */
    boolean hasMore;

    /**
     * Copied from each page that refreshList merges.
     */
    long cursor;

    SnsTimelineAdapter adapter;

    private String photoPath;

    /**
     * Second list given to the adapter; applyListMessage overwrites it with a copy of the
     * message's "list" entry.
     */
    private ArrayList loadedItems;

    /**
     * Staging list: when it is non-empty, applyListMessage moves its contents into items and
     * empties it.
     */
    ArrayList pendingItems;

    ImageView themeImage;

    Bitmap themeBitmap;

    private ImageTTUploader themeUploader;

    private ImageTTUploader composeUploader;

    /**
     * onEvent posts numbered messages here instead of changing views itself.
     */
    private Handler uiHandler = new SnsActivityHandler(this);

    /**
     * applyListMessage clears this flag. While it is set and hasMore is false, loadMore starts no
     * further list load.
     */
    boolean loading;

    /**
     * Index last passed to updateList; loadMore continues from updateIndex + 1.
     */
    int updateIndex;

    /**
     * Page number of the server request. The value 1 makes refreshList replace items rather than
     * append to them.
     */
    private int requestPage;

    /**
     * onCreate treats an id of 0 as absent and stops before building the layout.
     */
    static public void launch(Context context, long userId){
        StatisticsUtil.onActivityStart();
        Intent it = new Intent(context, SNSActivity.class);
        it.putExtra("imid", userId);
        context.startActivity(it);
    }

    
    private TextView topTitle;
    /**
     * Launches only when toLogin is set and differs from here. For example, (5, 5) and (0, 7) do
     * nothing, while (5, 7) opens the timeline for 5.
     */
    public static void launchIfDifferent(Context context, long toLogin, long here){
    	if(toLogin != 0 && toLogin != here){
    		launch(context, toLogin);
    	}
    }
    /**
     * msg.obj must be a Bundle whose "list" entry is an ArrayList; a copy of it replaces
     * loadedItems. Afterwards the method refreshes the adapter and the empty-state views, clears
     * loading, and re-enables pull-to-refresh.
     */
    void applyListMessage(Message msg) {
        loadedItems.clear();
        loadedItems.addAll(new ArrayList((ArrayList) ((Bundle) msg.obj)
                .get("list")));
        // items changes only when pendingItems has entries, so an empty staging list leaves the
        // current rows in place.
        if (pendingItems.size() > 0) {
            items.clear();
            items.addAll(new ArrayList(pendingItems));
            pendingItems.clear();
        }

        adapter.notifyDataSetChanged();
        updateEmptyState();
        loading = false;
        listView.setIsRefreshable(true);
    }

    /**
     * Linear search that compares weiboId values, not references, so a different WeiboInfo object
     * with the same id still matches. Returns -1 when nothing matches. Every listed item needs a
     * non-null weiboId.
     */
    final int indexOfItem(WeiboInfo item) {
        int i = 0;
        for (i = 0; i < items.size(); ++i) {
            if (items.get(i).weiboId.equals(item.weiboId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Merges the parked response into items. On page 1 the loader's single set and items are
     * cleared first, so a refresh replaces the content. On later pages items are appended, so two
     * pages of 20 give 40 rows.
     */
    final void refreshList() {
        listView.completeRefresh(null);
        listView.setFooterState(3);
        if (requestPage == 1) {
            snsManager.clearSingleSet();
            items.clear();
        }
        // A null response, or one without items, still runs the adapter and empty-state refresh
        // below.
        if (response != null && response.items != null) {
            cursor = response.cursor;
            items.addAll(new ArrayList(response.items));
            response = null;
        }
        adapter.notifyDataSetChanged();
        // For the first page the list is put into state 3 and shown as refreshing again; for later
        // pages the refresh is only completed.
        if (requestPage == 1) {
            listView.setState(3);
            listView.setRefreshing();
        } else {
            listView.completeRefresh(null);
        }
        updateEmptyState();
    }

    /**
     * Must run after findViews and after onCreate has created friendList, snsManager and
     * portraitLoader, because the adapter and listView are wired here.
     */
    private void initData() {
        themeUploader = new ImageTTUploader(this, R.string.sns_theme_title);
        composeUploader = new ImageTTUploader(this, R.string.sns_compose_title);
        items = new ArrayList();
        loadedItems = new ArrayList();
        imageCache = new HashMap();
        pendingItems = new ArrayList();
        // From here on this class edits items, loadedItems and imageCache in place and calls
        // notifyDataSetChanged, rather than giving the adapter new lists.
        adapter = new SnsTimelineAdapter(this, items, loadedItems, friendList,
                snsManager, portraitLoader, lastUpdateTime, imageCache,
                uiHandler);
        adapter.setOnLastItemShownListener(new SNSLoadMoreListener(this));
        adapter.setItemCallback(new SNSItemUpdateListener(this));
        adapter.setCellListener(new SNSTextUpdateListener(this));
        listView.setAdapter(adapter);
        listView.setFooterState(3);
        startLoadTask();
        requestContactDetail();
        startLoad();
        // requestPage is set to 1 right before the request, so the first reply replaces items.
        requestPage = 1;
        SnsTaskSender.sendUserPageRequest(lastUpdateTime, requestPage, 20);
    }

    private void requestContactDetail() {
        // 获取用户信息
        ChatMessage ContactDetailInfo = UserInfoInterface
                .getUserInfo(lastUpdateTime);// 1.获取本地用户信息
        if (ContactDetailInfo == null || ContactDetailInfo.displayName == null) {// 2.如果本地获取信息为空，则去网上获取
            long[] uIMIds = new long[] { lastUpdateTime };
            UserInfoInterface.updateUserBaseInfo(uIMIds, new IndexedTask());
        }
    }

    /**
     * Falls back to the numeric id when the nickname is null or only whitespace; id 12345 with
     * nickname "  " shows "12345". The second line shows the remark, or a single space when there
     * is none.
     */
    final void updateHeader() {
        String dispName = UserInfoInterface.getUserNickname(lastUpdateTime);
        if (dispName == null || dispName.trim().equals("")) {
            dispName = String.valueOf(lastUpdateTime);
        }
        nameText.setText(dispName);
        ChatMessage userInfo = UserInfoInterface.getUserInfo(lastUpdateTime);
        if(userInfo == null || TextUtils.isEmpty(userInfo.remark)){
        	countText.setVisibility(View.VISIBLE);
        	countText.setText(" ");
        } else {
        	countText.setVisibility(View.VISIBLE);
        	countText.setText(userInfo.remark);
        }

    }

    private void findViews() {
        anchorLayout = (RelativeLayout) this.findViewById(R.id.cfg_main_panel);
        anchorLayout.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        listView = (PullToRefreshListView) this
                .findViewById(R.id.listview_sns);
        RelativeLayout headview = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_sns_list_header, null);
        listView.addHeaderView(headview);
        listView.setHeaderTopMargin(0);

        nameText = (StrokeTextView) this.findViewById(R.id.textview_name);
        countText = (StrokeTextView) this.findViewById(R.id.textview_count);
        topTitle = (TextView) findViewById(R.id.textview_top_title);
        topTitle.setText("");
        themeImage = (ImageView) this.findViewById(R.id.imageview_theme);
        imageView = (ImageView) this
                .findViewById(R.id.imageview_title_avatar);
        // Keeps the cover at a 480:340 width-to-height ratio. On a 1080-pixel-wide screen,
        // 1080*340/480 = 765. Multiplying before dividing avoids losing precision in integer math.
        int height = getResources().getDisplayMetrics().widthPixels
                * 340
                / 480;
        ViewGroup.LayoutParams params = themeImage
                .getLayoutParams();
        params.height = height;
        themeImage.setLayoutParams(params);// 调整图片高度

        actionButton = (Button) this.findViewById(R.id.btn_compose);
        if (lastUpdateTime == MessageInterface.getSelfImid()) {
            View pop = LayoutInflater.from(this).inflate(
                    R.layout.sns_compose_pop, null);
            // Focusable popup. Giving it a background drawable and making it outside-touchable
            // lets a tap outside close it.
            popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
            this.findViewById(R.id.layout_compose).setOnClickListener(this);
            SystemUtils.postViewUpdate(actionButton, 10, 10, 10, 10);

            pop.findViewById(R.id.layout_compose_text).setOnClickListener(this);
            pop.findViewById(R.id.layout_compose_camera)
                    .setOnClickListener(this);
            pop.findViewById(R.id.layout_compose_photo).setOnClickListener(this);
        } else {
            // INVISIBLE keeps the button's layout space. Removing the listeners makes the compose
            // area inert for other users.
            actionButton.setVisibility(View.INVISIBLE);
            actionButton.setOnClickListener(null);
            this.findViewById(R.id.layout_compose).setOnClickListener(null);
        }
        Button backButton = (Button) this.findViewById(R.id.btn_title_back);
        SystemUtils.postViewUpdate(backButton, 0, 10, 0, 0);
        
        // Footer holding both empty-state texts; updateEmptyState decides which one is visible.
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_sns_empty_footer, null);
        listView
                .addFooterView(emptyView);
        otherEmptyText = (TextView) this
                .findViewById(R.id.textview_other_empty);
        selfEmptyText = (TextView) this
                .findViewById(R.id.textview_self_empty);
        // Only the owner's empty text is clickable; onClick opens the text/photo dialog from it.
        selfEmptyText.setOnClickListener(this);
    }

    /**
     * Runs after initData, so listView already has its adapter when the refresh and scroll
     * listeners are attached.
     */
    private void setListeners() {
        this.findViewById(R.id.btn_title_back).setOnClickListener(this);
        themeImage.setOnClickListener(this);
        imageView.setOnClickListener(this);
        listView.setonRefreshListener(new SNSRefreshListener(this));
        listView.setHeaderState(2);
        setScrollListener();
    }

    private TextView otherEmptyText;

    private TextView selfEmptyText;

    /**
     * Returns early until both findViews and initData have run. With zero rows exactly one text is
     * shown, chosen by whether this is the owner's timeline. With any rows both texts are hidden.
     */
    final void updateEmptyState() {
        if (adapter == null || otherEmptyText == null || selfEmptyText == null) {
            return;
        }
        if (adapter.getCount() == 0) {
            if (lastUpdateTime == MessageInterface.getSelfImid()) {
                otherEmptyText.setVisibility(View.GONE);
                selfEmptyText.setVisibility(View.VISIBLE);
            } else {
                otherEmptyText.setVisibility(View.VISIBLE);
                selfEmptyText.setVisibility(View.GONE);
            }
        } else {
            otherEmptyText.setVisibility(View.GONE);
            selfEmptyText.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces any running list task, so overlapping calls leave only the latest one alive.
     */
    protected void updateList(int index) {
        AppLogger.debug("SNSActivity", "updateList:" + index);
        updateIndex = index;
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }

        updateTask = new SnsListLoadTask(this);
        updateTask.execute();
    }

    /**
     * Truncates each item's content in place before display. page.items must be non-null; the
     * caller checks this.
     */
    protected void preloadItems(SnsListPage page) {
        for (int i = 0; i < page.items.size(); ++i) {
            SnsViewUtil.truncateContent((WeiboInfo) page.items.get(i));
        }
    }

    /**
     * Also called by SNSActivityStateListener when scrolling leaves state 2 and the photo loader
     * resumes.
     */
    @Override
    protected void refreshData() {
        adapter.notifyDataSetChanged();
    }

    protected void startLoad() {
        // 开启新的任务
        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }
        imageLoadTask = new SnsImageLoadTask(this);
        imageLoadTask.execute();

    }

    /**
     * With hasMore set, it moves to the next page and asks for 20 more (page 2 becomes 3), and
     * refreshList appends the reply because requestPage is no longer 1. Otherwise, if no load is
     * running, it reruns the list task with the next index.
     */
    public void loadMore() {
        if (hasMore) {
            requestPage++;
            SnsTaskSender.sendUserPageRequest(lastUpdateTime, requestPage, 20);
        } else if (!loading) {
            updateList(updateIndex + 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("SNSActivity", "onActivityResult requestCode:" + requestCode
                + " resultCode:" + resultCode);

        // A failed result for 3021, 3023 or 3026 returns without calling super; every other path
        // reaches super.onActivityResult.
        switch (requestCode) {
            case 3021: // 从相册选择照片
                if (resultCode == Activity.RESULT_OK && data != null) {
                    themeUploader.doCropPhoto(data.getData());
                    break;
                }
                return;
            case 3023: // 拍照后获取照片
                if (resultCode == Activity.RESULT_OK) {
                    themeUploader.doCropPhoto();
                    break;
                }
                return;
            case 3024: // 裁切照片
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The crop result names the file under "cropFileUri". That path is kept in
                        // photoPath and passed to ContentCacheFacade.setBackPic.
                        photoPath = (String) extras.get("cropFileUri");
                        ContentCacheFacade.setBackPic(photoPath);
                    }
                }
                break;
            // Result of the compose camera button, which requested code 3026. The shot goes to
            // TTMsgSelectPic with type 3000, and that screen's answer returns as 3002.
            case 3026:
                if (resultCode == Activity.RESULT_OK) {
                    String imageUri = ImageTTUploader.getTakePhotoPath();
                    Intent it = new Intent(this, TTMsgSelectPic.class);
                    it.putExtra("fileUri", imageUri);
                    it.putExtra("type", 3000);
                    startActivityForResult(it, 3002);
                    break;
                }
                return;
            case 3002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPath = data.getStringExtra("mSendPath");
                    // The composer opens only for a file that exists; otherwise a picture-size
                    // toast is shown.
                    if (SystemUtils.fileExists(photoPath)) {
                        ArrayList urls = new ArrayList();
                        urls.add(photoPath);
                        ComposeActivity.startComposeWithUrls(this, urls);
                    } else {
                        Toast.makeText(this, R.string.ttmsg_pic_size,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3025:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Selected paths arrive as a serializable list; a missing or empty list opens
                    // nothing.
                    ArrayList urls = (ArrayList) data
                            .getSerializableExtra("selected_imgs");
                    if (urls != null && urls.size() > 0) {
                        ComposeActivity.startComposeWithUrls(this, urls);
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first. Each popup entry calls togglePopup before starting its own
        // action.
        switch (v.getId()) {
            case R.id.imageview_theme:// 点击封面传图
                // Cover upload needs both a logged-in state and the owner's timeline; a tap on
                // anyone else's cover does nothing.
                if (MessageInterface.isFriLoggedIn()
                        && lastUpdateTime == MessageInterface.getSelfImid()) {
                    themeUploader.createPickPhotoDialog().show();
                }
                break;
            case R.id.imageview_title_avatar:
                // The comparison with network type 3 becomes the online flag passed to the friend
                // card.
                boolean online = NetWorkUtil.getNetWorkAliveType() == 3;
            	String u = UserInfoInterface.getUserNickname(lastUpdateTime);
            	FriendCardDialogActivity.start(this, online,
            			lastUpdateTime, u, 6, true);
                break;
            case R.id.layout_compose:
            case R.id.btn_compose:
                togglePopup();
                break;
            case R.id.textview_self_empty:
                composeUploader.createTextPhotoDialog(0).show();
                break;
            case R.id.layout_compose_text:
                togglePopup();
                ComposeActivity.startCompose(this);
                break;
            case R.id.layout_compose_camera:
                togglePopup();
                composeUploader.doTakePhoto(3026);
                break;
            case R.id.layout_compose_photo:
                togglePopup();
                composeUploader.doPickMultiPhotoFromGallery(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before setContentView, so the layout inflates with SnsTheme. An id of 0
        // ends creation early: no layout, loaders or observer registration.
        super.onCreate(savedInstanceState);
        setTheme(R.style.SnsTheme);

        Intent intent = getIntent();
        lastUpdateTime = intent.getLongExtra("imid", 0);

        if (lastUpdateTime == 0) {
            return;
        }
        setContentView(R.layout.layout_sns_activity);
        findViews();
        friendList = new FriendPicLoader(this,
                R.drawable.default_contact_icon, 0.0f);
        snsManager = new PhotoLoader(this, R.drawable.pressed_item_foreground);
        portraitLoader = new ContactPortraitLoader(this,
                R.drawable.pressed_item_foreground);
        // Registering before initData sends the first page request lets that reply reach onEvent.
        UIEventCenter.registerObserver(this);// 注册事件观察者
        initData();
        setListeners();



    }

    @Override
    protected void onDestroy() {
        // Each step is null-guarded because onCreate may have returned early for id 0. Bitmaps are
        // recycled only if they are not already recycled, and both background tasks are cancelled.
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
        if (themeBitmap != null && !themeBitmap.isRecycled()) {
            themeBitmap.recycle();
        }
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
        }
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        if (friendList != null) {
            friendList.release();
        }
        if (snsManager != null) {
            snsManager.release();
        }
        if (portraitLoader != null) {
            portraitLoader.stop();
        }

        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
        if (items != null) {
            items.clear();
        }
        if (response != null) {
            response = null;
        }

        if (loadedItems != null) {
            loadedItems.clear();
        }
        if (imageCache != null) {
            imageCache.clear();
        }
        if (pendingItems != null) {
            pendingItems.clear();
        }
        if (themeUploader != null) {
            themeUploader = null;
        }
        if (composeUploader != null) {
            composeUploader = null;
        }
    }

    @Override
    public void onEvent(int eventId, int statusCode, Object data) {
        AppLogger.debug("SNSActivity", "onEvent paramInt1:" + eventId + " paramInt2:"
                + statusCode);
        switch (eventId) {
            // For any user whose record now has a display name this posts 37, preceded by 38 when
            // that user is the one shown.
            case 8206:
                if (data != null && data instanceof Bundle) {
                    long uId = ((Bundle) data).getLong("uIMId");
                    ChatMessage userInfo = UserInfoInterface.getUserInfo(uId);
                    if (userInfo != null && userInfo.displayName != null) {
                        if (uId == lastUpdateTime) {
                            uiHandler.sendEmptyMessage(38);
                        }
                        uiHandler.sendEmptyMessage(37);
                    }
                }
                break;
            case 12290:
            case 12293:
                // Matched against lastUpdateTime through the record's timestamp field.
                if (statusCode == 0 && data != null
                        && data instanceof MessageRecord
                        && ((MessageRecord) data).timestamp == lastUpdateTime) {
                    uiHandler.sendEmptyMessage(39);
                }
                break;
            case 12291:
                if (statusCode == 0 && data != null && friendList != null
                        && data instanceof MessageInfo) {
                    MessageInfo result = (MessageInfo) data;
                    // The changed user's cached picture is dropped before the refresh messages are
                    // posted.
                    friendList.removeCached(result.userId);
                    if (result.userId == lastUpdateTime) {
                        uiHandler.sendEmptyMessage(39);
                    }
                    uiHandler.sendEmptyMessage(37);
                }
                break;
            case 16385:
                // Status 0 posts 34; any other status posts 35.
                if (statusCode == 0) {
                    uiHandler.sendEmptyMessage(34);
                    break;
                }
                uiHandler.sendEmptyMessage(35);
                break;
            case 16386:
                if (statusCode == 0 && data != null && data instanceof Bundle
                        && ((Bundle) data).getLong("uId", 0) == lastUpdateTime) {
                    uiHandler.sendEmptyMessage(36);
                }
                break;
            case 16387:// 移除图片
                if (statusCode == 0 && data != null && data instanceof Bundle) {
                    SnsTag info = (SnsTag) ((Bundle) data).get("info");
                    // The removed image's url is evicted from snsManager before 37 asks for a
                    // redraw.
                    snsManager.evictFromCache(info.url);
                    AppLogger.debug("SNSActivity", "removeImage:" + info.url);
                    uiHandler.sendEmptyMessage(37);
                }
                break;
            case 16642:
                if (data != null && data instanceof Bundle) {
                    // The Bundle is copied before reading, and pages for other users are ignored.
                    // For this user the page is stored in response, its items are truncated when
                    // present, and 41 is posted.
                    Bundle bundle = new Bundle((Bundle) data);
                    if (bundle.getLong("uId", 0) == lastUpdateTime) {
                        response = (SnsListPage) bundle.getSerializable("list");
                        if (response != null && response.items != null) {
                            preloadItems(response);
                        }
                        uiHandler.sendEmptyMessage(41);
                    }
                }
                break;
            case 16643:
                // Forwarded as message 42 only on the owner's timeline and only for type 2.
                if (lastUpdateTime == MessageInterface.getSelfImid()
                        && data != null && data instanceof Bundle) {
                    Bundle bundle = new Bundle((Bundle) data);
                    if (bundle.getInt("type") == 2) {
                        Message msg = uiHandler.obtainMessage(42, bundle);
                        uiHandler.sendMessage(msg);
                    }
                }
                break;
            case 16644:
                if (data != null && data instanceof Bundle) {
                    Message msg = uiHandler.obtainMessage(47, data);
                    uiHandler.sendMessage(msg);
                }
                break;
            case 16645:
                uiHandler.sendEmptyMessage(50);
                break;
            case 16897:
                // Other timelines ignore this event. Status 0 reloads the owner's list from index
                // 1; status 1 does the same and also posts 40.
                if (statusCode == 0) {
                    if (lastUpdateTime == MessageInterface.getSelfImid()) {
                        updateList(1);
                    }
                    break;
                }
                if (statusCode == 1 && lastUpdateTime == MessageInterface.getSelfImid()) {
                    updateList(1);
                    uiHandler.sendEmptyMessage(40);
                }
                break;
            case 16900:
                // Events 16900, 16901 and 16902 map to messages 44, 45 and 46, each carrying the
                // WeiboInfo as obj.
                if (data != null && data instanceof WeiboInfo) {
                    Message msg = uiHandler.obtainMessage(44, data);
                    uiHandler.sendMessage(msg);
                }
                break;
            case 16901:
                if (data != null && data instanceof WeiboInfo) {
                    Message msg = uiHandler.obtainMessage(45, data);
                    uiHandler.sendMessage(msg);
                }
                break;
            case 16902:
                if (data != null && data instanceof WeiboInfo) {
                    Message msg = uiHandler.obtainMessage(46, data);
                    uiHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is re-read on every resume once the layout exists, so nickname or signature
        // changes made elsewhere appear on return.
        if (lastUpdateTime != 0) {
            updateHeader();
        }
    }

}
