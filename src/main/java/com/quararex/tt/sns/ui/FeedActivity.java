/*
 * Shows the signed-in user's SNS feed as a pull-to-refresh list, with a header holding a theme
 * image, name and avatar, a new-message bar, a compose popup, and panels for an empty feed or a
 * long gap since the last sync. Events from UIEventCenter arrive in onEvent, which stores payloads
 * such as pendingFeeds and posts numbered messages to a FeedHandler; methods such as onFeedsLoaded
 * and onFeedMessage then change the feeds, newFeeds and oldFeeds lists in place and notify the
 * FeedItemAdapter, which holds those same list objects. Paging uses 20 items per page: initData
 * requests page 1, and loadFeeds either requests the next page or runs a FeedLoadTask. Each
 * background task lives in one field, is cancelled before it is replaced, and is cancelled again
 * in onDestroy. onCreate must run findViews, then create the loaders, then initData, because the
 * adapter and the first request depend on the views, the loaders and userId set up before them.
 */
package com.quararex.tt.sns.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.ui.TTMsgSelectPic;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.adapter.FeedItemAdapter;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.baseui.StrokeTextView;
import com.quararex.tt.sns.facade.ContentCacheFacade;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.sns.module.SnsMessage;
import com.quararex.tt.sns.module.SnsTag;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.PhotoLoader;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FeedActivity extends BaseSNSActivity implements EventObserver {

    /**
     * Log tag used by onActivityResult and onEvent.
     */
    private static final String TAG = "FeedActivity";

    /**
     * Feeds集合，元素为SnsMessage
     */
    ArrayList feeds;

    /**
     * Handed to the adapter with feeds. onFeedMessage replaces its contents in place, so the
     * adapter's reference stays valid.
     */
    private ArrayList newFeeds;

    /**
     * When non-empty at the time onFeedMessage runs, its contents replace feeds and it is then
     * emptied.
     */
    ArrayList oldFeeds;

    /**
     * Shared with the adapter and cleared in onDestroy.
     */
    HashMap cacheMap;

    /**
     * 正在加载数据标志
     */
    boolean loading;

    /**
     * 正在刷新标志
     */
    boolean isRefreshing;

    /**
     * 可以加载更多标志
     */
    boolean canLoadMore;

    /**
     * 没有更多数据标志
     */
    boolean noMoreData;

    /**
     * Passed to SnsFacade.setFilterType in onCreate, so the feed opens with this filter.
     */
    private static final int FEED_TYPE_ALL = 0;

    /**
     * Recycled in onDestroy unless it has already been recycled, as is themeBitmap below.
     */
    Bitmap titleBitmap;

    Bitmap themeBitmap;

    /**
     * 当前页码
     */
    private int page;

    /**
     * Receives the numbered messages that onEvent posts.
     */
    private Handler handler = new FeedHandler(this);

    /**
     * Wraps the same feeds and newFeeds instances, so those lists must be changed with clear and
     * addAll, never reassigned, and each change must be followed by notifyDataSetChanged.
     */
    FeedItemAdapter feedAdapter;

    private LinearLayout emptyLayout;

    /**
     * Set from activity results 3002 (the picked file path) and 3024 (the cropped file URI).
     */
    private String selectedPath;

    /**
     * Reset to 0 whenever the new-message bar shows a count. Event 12291 for a matching user id
     * sends message 48.
     */
    long targetUserId;

    ImageView themeImage;
    private StrokeTextView nameText;
    private LinearLayout newLayout;
    private TextView newHintText;
    private TextView newMsgText;
    private TextView newCountText;
    private RelativeLayout longtimePanel;
    private ImageButton longtimeButton;
    private Button longtimeIgnoreButton;
    ImageView msgAvatar;
    private RelativeLayout contentPanel;
    private ImageView titleAvatar;
    private Button composeButton;

    /**
     * Set in findViews from MessageInterface.getSelfImid(). Events are matched against it to tell
     * apart updates about the user's own profile.
     */
    long userId;
    FriendPicLoader contactLoader;
    PhotoLoader imageLoader;

    private ImageTTUploader themeUploader;
    private ImageTTUploader composeUploader;

    private LocalImageLoadTask themeImageTask;
    private FeedLoadTask feedLoadTask;
    private FeedAvatarTask avatarTask;
    private FeedLatestIdTask newMessageTask;

    /**
     * Assigned by event 16641 straight from the event bundle, so it can be null. onFeedsLoaded
     * merges it into feeds and then clears it.
     */
    ArrayList pendingFeeds;

    /**
     * Set by successful 16905 or 16906 events and consumed by the next onResume, which delays
     * re-filtering until the activity is visible again.
     */
    private boolean pendingRefresh = false;

    /**
     * Records the start with StatisticsUtil before launching the activity with a plain explicit
     * intent.
     */
    public static void start(Context context)
    {
        StatisticsUtil.onActivityStart();
        Intent intent = new Intent(context, FeedActivity.class);

        context.startActivity(intent);
    }

    /**
     * msg.obj must be a Bundle whose "list" entry is an ArrayList. newFeeds receives a copy of
     * that list, so later changes to the bundle's list do not reach the adapter.
     */
    void onFeedMessage(Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        newFeeds.clear();
        ArrayList cachedFeeds = new ArrayList((ArrayList) bundle.get("list"));
        newFeeds.addAll(cachedFeeds);
        // feeds is replaced only when oldFeeds holds entries; otherwise only newFeeds changes
        // before the redraw.
        if (oldFeeds.size() > 0) {
            feeds.clear();
            feeds.addAll(new ArrayList(oldFeeds));
            oldFeeds.clear();
        }
        feedAdapter.notifyDataSetChanged();

        updateEmptyView();
        loading = false;
        listView.setIsRefreshable(true);

    }

    /**
     * Walks feeds from the front and compares weibo ids with equals, so info.weiboId may be null
     * without failing; the result indexes feeds, not the list view.
     */
    final int indexOfFeed(WeiboInfo info) {

        int count = feeds.size();
        for (int i = 0; i < count; i++) {
            SnsMessage feed = (SnsMessage) feeds.get(i);
            // The first match by id is returned, or -1 if none matches. A feed whose weibo.weiboId is
            // null throws NullPointerException here.
            if (feed.weibo.weiboId.equals(info.weiboId)) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Merges the latest page held in pendingFeeds into feeds and updates the list's footer,
     * refresh state and empty view.
     */
    final void onFeedsLoaded() {
        listView.setFooterState(3);
        // Page 1 is a fresh load: the image loader's single set and the old feeds are dropped
        // before the new batch goes in.
        if (page == 1) {
            imageLoader.clearSingleSet();
            feeds.clear();
        }
        if (pendingFeeds != null && pendingFeeds.size() > 0) {
            feeds.addAll(new ArrayList(pendingFeeds));
            removeBlockedFeeds();
            // Full pages hold 20, the same size every sendPageRequest call asks for. For example,
            // a batch of 20 leaves noMoreData false and a batch of 7 sets it true. The count is
            // taken from pendingFeeds before hidden feeds are removed from feeds, so a full batch
            // still counts as full even if some of its feeds were hidden.
            noMoreData = pendingFeeds.size() < 20;
            pendingFeeds.clear();
        } else {
            noMoreData = true;
        }

        feedAdapter.notifyDataSetChanged();
        // A first page resets the header through setState(3) and setRefreshing; later pages only
        // complete the footer refresh.
        if (page == 1) {
            listView.setState(3);
            listView.setRefreshing();
        } else
            listView.completeRefresh(null);
        updateEmptyView();
    }

    /**
     * Removes every feed whose sdid ShieldListFacade.isHidden reports. It uses the iterator's
     * remove, so the loop does not throw ConcurrentModificationException. The lock on feeds only
     * excludes other code that also synchronizes on that list.
     */
    private void removeBlockedFeeds() {
        synchronized (feeds) {
            Iterator iter = feeds.iterator();
            while (iter.hasNext()) {
                SnsMessage msg = (SnsMessage) iter.next();
                if (ShieldListFacade.isHidden(msg.sdid))
                    iter.remove();

            }
        }
    }

    /**
     * Keeps at most one FeedAvatarTask in avatarTask by cancelling the previous one first.
     * refreshNewMsgBar also cancels this task when a count is shown.
     */
    final void startThemeTask() {
        if (avatarTask != null) {
            avatarTask.cancel(true);
            avatarTask = null;
        }
        avatarTask = new FeedAvatarTask(this);
        avatarTask.execute();
    }

    /**
     * Runs after findViews and after onCreate has built the loaders, because the adapter takes the
     * three loaders and is attached to listView at once.
     */
    private void initData() {
        themeUploader = new ImageTTUploader(this, R.string.sns_theme_title);
        composeUploader = new ImageTTUploader(this, R.string.sns_compose_title);
        feeds = new ArrayList();
        newFeeds = new ArrayList();
        cacheMap = new HashMap();
        oldFeeds = new ArrayList();
        feedAdapter = new FeedItemAdapter(this, feeds, newFeeds, contactLoader,
                imageLoader, portraitLoader, cacheMap, handler);

        feedAdapter.setOnLastItemListener(new FeedLoadMoreListener(this));
        feedAdapter.setForwardHelper(new FeedItemClickListener(this));
        feedAdapter.setCommentHelper(new FeedItemChangeListener(this));
        listView.setAdapter(feedAdapter);
        listView.setFooterState(3);
        startLoadTask();
        loadUserInfo();
        startRefreshTask();
        refreshNewMsgBar();

        // Page and noMoreData are reset just before the page-1 request of 20, so the reply is
        // handled as a first page and replaces feeds.
        page = 1;
        noMoreData = false;
        SnsTaskSender.sendPageRequest(page, 20);
    }

    /**
     * Reads the notify count from SnsFacade and switches the bar between a "new messages" state
     * and an idle state.
     */
    final void refreshNewMsgBar() {
        int count = SnsFacade.getNotifyCount();

        // With a count, a placeholder avatar is shown, targetUserId is cleared, any avatar task is
        // cancelled and a FeedLatestIdTask is started. For example, a count of 3 shows the text
        // "3" with the right-arrow icon.
        if (count > 0) {
            msgAvatar.setVisibility(View.VISIBLE);
            msgAvatar.setImageResource(R.drawable.default_contact_icon);
            targetUserId = 0;
            if (avatarTask != null) {
                avatarTask.cancel(true);
                avatarTask = null;
            }

            newMessageTask = new FeedLatestIdTask(this);
            newMessageTask.execute();

            newHintText.setVisibility(View.VISIBLE);
            newCountText.setVisibility(View.VISIBLE);
            newCountText.setText(count + "");
            newMsgText.setText(R.string.sns_new_msg_2);
            newMsgText.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.ic_sns_msg_right, 0);
        } else {
            msgAvatar.setVisibility(View.GONE);
            newHintText.setVisibility(View.GONE);
            newCountText.setVisibility(View.GONE);
            newMsgText.setText("");
            newMsgText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_sns_msg, 0,
                    R.drawable.ic_sns_msg_left, 0);
        }
    }

    /**
     * Requests the user's info only when nothing is cached or the cached entry has no displayName.
     * The reply arrives later as event 8206.
     */
    private void loadUserInfo() {
        ChatMessage user = UserInfoInterface.getUserInfo(userId);
        if (user == null || user.displayName == null)
            UserInfoInterface.loadUserInfosWithCallback(new long[] {
                    userId
            }, new IndexedTask());
    }

    /**
     * Runs on every onResume. A null or whitespace-only nickname falls back to the numeric userId
     * as text.
     */
    final void updateTitle() {
        String name = UserInfoInterface.getUserNickname(userId);
        if (name == null || name.trim().equals(""))
            name = String.valueOf(userId);
        nameText.setText(name);
    }

    /**
     * Besides looking up views, sets fields used elsewhere: anchorLayout, listView, imageView and
     * popupWindow, which togglePopup and other inherited code may use, and userId, which initData
     * needs.
     */
    private void findViews() {
        anchorLayout = contentPanel = (RelativeLayout) this.findViewById(R.id.cfg_main_panel);
        contentPanel.setBackgroundResource(R.drawable.tab_bg_above_sns);
        listView = (PullToRefreshListView) this.findViewById(R.id.listview_sns);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        // offsets are scaled from a 480px wide layout
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
                .getLayoutParams();
        params.setMargins(0, (-40 * screenWidth) / 480, 0, 0);
        listView.setLayoutParams(params);
        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_feed_list_header, null);
        listView.addHeaderView(headerView);

        // The list is pulled up by the same scaled amount the header is pushed down. For example,
        // a 720px-wide screen gives a list margin of -60 and a header margin of 60 plus
        // title_height; integer division drops fractions.
        int marginTop = ((40 * screenWidth) / 480) + getResources().getDimensionPixelSize(R.dimen.title_height) ;
        listView.setHeaderTopMargin(marginTop);

        nameText = (StrokeTextView) findViewById(R.id.textview_name);
        themeImage = (ImageView) findViewById(R.id.imageview_theme);
        imageView = titleAvatar = (ImageView) findViewById(R.id.imageview_title_avatar);
        // The theme image keeps a 340:480 ratio to the screen width, so a 1080px-wide screen gives
        // a height of 765.
        int imageHeight = (screenWidth * 340) / 480;
        ViewGroup.LayoutParams layoutParams = themeImage.getLayoutParams();
        layoutParams.height = imageHeight;
        themeImage.setLayoutParams(layoutParams);

        longtimePanel = (RelativeLayout) findViewById(R.id.layout_longtime);
        longtimeButton = (ImageButton) findViewById(R.id.imagebtn_longtime);
        longtimeIgnoreButton = (Button) findViewById(R.id.btn_longtime_ignore);
        longtimeButton.setOnClickListener(this);
        longtimeIgnoreButton.setOnClickListener(this);

        userId = MessageInterface.getSelfImid();

        composeButton = (Button) findViewById(R.id.btn_compose);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.sns_compose_pop, null);
        // The true argument makes the popup focusable, so it takes key and touch input while open.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击popupwindow外让其消失,如果不加,会出现问题,无法点击popupwindow消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        composeButton.setVisibility(View.VISIBLE);
        composeButton.setOnClickListener(this);
        findViewById(R.id.layout_compose).setOnClickListener(this);
        SystemUtils.postViewUpdate(composeButton, 10, 10, 10, 10);

        contentView.findViewById(R.id.layout_compose_text).setOnClickListener(
                this);
        contentView.findViewById(R.id.layout_compose_camera)
                .setOnClickListener(this);
        contentView.findViewById(R.id.layout_compose_photo)
                .setOnClickListener(this);

        newLayout = (LinearLayout) findViewById(R.id.layout_new);
        newLayout.setVisibility(View.VISIBLE);
        newHintText = (TextView) findViewById(R.id.textview_new_1);
        newMsgText = (TextView) findViewById(R.id.textview_new_2);
        newCountText = (TextView) findViewById(R.id.textview_new_count);
        msgAvatar = (ImageView) findViewById(R.id.imageview_msg_avatar);
        SystemUtils.postViewUpdate(newLayout, 5, 5, 0, 5);
        Button btnBack = (Button) findViewById(R.id.btn_title_back);
        SystemUtils.postViewUpdate(btnBack, 0, 10, 0, 0);

        LinearLayout footerLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_sns_empty_footer, null);
        listView.addFooterView(footerLayout);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_total_empty);
        emptyLayout.setOnClickListener(this);
    }

    private void bindListeners() {
        this.findViewById(R.id.btn_title_back).setOnClickListener(this);
        newLayout.setOnClickListener(this);
        themeImage.setOnClickListener(this);
        titleAvatar.setOnClickListener(this);
        listView.setonRefreshListener(new FeedRefreshListener(this));
        listView.setHeaderState(2);
        setScrollListener();
    }

    /**
     * Shows the empty layout only when the adapter reports zero items. updateLongtimeView runs
     * even when the adapter or layout is still null.
     */
    final void updateEmptyView() {
        if (feedAdapter != null && emptyLayout != null) {
            if (feedAdapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);

            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        updateLongtimeView();
    }

    /**
     * The panel's visibility follows SnsFacade.isExpired. The ignore button calls this right after
     * markSyncTime, so the panel is checked again at once.
     */
    private void updateLongtimeView() {
        if (SnsFacade.isExpired())
            longtimePanel.setVisibility(View.VISIBLE);
        else
            longtimePanel.setVisibility(View.GONE);
    }

    /**
     * Despite the method name, it only runs SnsViewUtil.truncateContent on each message's weibo.
     * It runs in onEvent before message 42 is posted. The parameter hides the feeds field.
     */
    protected void prefetchPortraits(ArrayList feeds) {
        for (int i = 0; i < feeds.size(); i++) {
            SnsMessage _msg = (SnsMessage) feeds.get(i);
            SnsViewUtil.truncateContent(_msg.weibo);
        }
    }

    /**
     * Redraws the current lists without loading anything.
     */
    @Override
    protected void refreshData() {
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps a single LocalImageLoadTask by cancelling any previous one before starting a new one.
     */
    protected void startRefreshTask() {
        if (themeImageTask != null) {
            themeImageTask.cancel(true);
            themeImageTask = null;
        }
        themeImageTask = new LocalImageLoadTask(this);
        themeImageTask.execute();

    }


    /**
     * Clearing canLoadMore makes loadFeeds take the FeedLoadTask path instead of requesting the
     * next page.
     */
    protected void beginRefresh() {
        isRefreshing = true;
        canLoadMore = false;
        loadFeeds();
    }

    /**
     * When canLoadMore is set, advances the page (for example from 1 to 2) and requests 20 more.
     * Otherwise, while not loading, it replaces the FeedLoadTask. If loading is true and
     * canLoadMore is false, it does nothing.
     */
    public void loadFeeds() {

        if (canLoadMore) {
            page++;
            SnsTaskSender.sendPageRequest(page, 20);
        } else if (!loading) {
            if (feedLoadTask != null) {
                feedLoadTask.cancel(true);
                feedLoadTask = null;
            }
            feedLoadTask = new FeedLoadTask(this);
            feedLoadTask.execute();
        }
    }

   /**
    * Handles the photo and compose request codes. The cases that return skip
    * super.onActivityResult when the result is not OK.
    */
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        switch (requestCode) {
            // The reply to the 3002 request that the 3026 camera case starts. An existing file
            // goes to the compose screen as a one-item list; otherwise a size toast is shown.
            case 3002:
                if (resultCode == RESULT_OK && data != null) {
                    selectedPath = data.getStringExtra("mSendPath");
                    if (SystemUtils.fileExists(selectedPath)) {
                        ArrayList pathList = new ArrayList();
                        pathList.add(selectedPath);
                        ComposeActivity.startComposeWithUrls(this, pathList);
                        // Leaving here skips the toast below.
                        break;
                    }
                    Toast.makeText(this, R.string.ttmsg_pic_size, Toast.LENGTH_SHORT).show();
                }
                break;
            // A picked gallery image goes to the theme uploader for cropping. Case 3023 crops
            // without a URI.
            case 3021:
                if (resultCode == RESULT_OK && data != null) {
                    Uri targetUri = data.getData();
                    themeUploader.doCropPhoto(targetUri);
                    break;
                }
                return;
            case 3023:
                if (resultCode == RESULT_OK) {
                    themeUploader.doCropPhoto();
                    break;
                }
                return;
            // The cropped theme image path is stored as the feed background through
            // ContentCacheFacade.setBackPic.
            case 3024:
                if (resultCode == RESULT_OK && data != null) {
                    selectedPath = (String) data.getExtras().get("cropFileUri");
                    ContentCacheFacade.setBackPic(selectedPath);
                }
                break;
            case 3025:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList pathList = (ArrayList) data.getSerializableExtra("selected_imgs");
                    if (pathList != null && pathList.size() > 0) {
                        ComposeActivity.startComposeWithUrls(this, pathList);
                    }
                }
                break;
            // After a camera capture, the photo from ImageTTUploader.getTakePhotoPath() opens in
            // TTMsgSelectPic with type 3000, and its result comes back under request code 3002.
            case 3026:
                if (resultCode == RESULT_OK) {
                    String fileName = ImageTTUploader.getTakePhotoPath();
                    Intent intent = new Intent(this, TTMsgSelectPic.class);
                    intent.putExtra("fileUri", fileName);
                    intent.putExtra("type", 3000);
                    startActivityForResult(intent,
                            3002);
                    break;
                }
                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The base class's onClick runs first for every view, and then the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.imageview_theme:
                // The theme picker opens only while MessageInterface.isFriLoggedIn() returns true.
                if (MessageInterface.isFriLoggedIn())
                {
                    themeUploader.createPickPhotoDialog().show();
                }
                break;
            case R.id.layout_new:
                MsgListActivity.launch(this);
                break;
            case R.id.imageview_title_avatar:

                // The title avatar opens only while userId still equals
                // MessageInterface.getSelfImid(), the value findViews assigned.
                if (userId == MessageInterface.getSelfImid())
                    SNSActivity.launch(this, userId);

                break;
            // Both the long-time button and the empty-feed layout open the same text-or-photo
            // compose dialog.
            case R.id.imagebtn_longtime:
            case R.id.layout_total_empty:
                composeUploader.createTextPhotoDialog(0).show();
                break;
            case R.id.btn_longtime_ignore:
                SnsFacade.markSyncTime();
                updateLongtimeView();
                break;
            case R.id.layout_compose:
            case R.id.btn_compose:
                togglePopup();
                break;
            case R.id.layout_compose_text:
                togglePopup();
                ComposeActivity.startCompose(this);
                break;
            // togglePopup runs before each compose choice. The camera uses request code 3026,
            // which onActivityResult handles.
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

    /**
     * setTheme is called before setContentView so the inflated layout uses SnsTheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SnsTheme);
        setContentView(R.layout.layout_sns_activity);
        findViews();

        contactLoader = new FriendPicLoader(this, R.drawable.default_contact_icon, 0.0F);

        imageLoader = new PhotoLoader(this, R.drawable.pressed_item_foreground);
        portraitLoader = new ContactPortraitLoader(this, R.drawable.pressed_item_foreground);

        // The observer is registered before initData sends the first page request, so the reply
        // event can reach onEvent.
        UIEventCenter.registerObserver(this);
        initData();
        bindListeners();

        SnsFacade.setFilterType(FEED_TYPE_ALL);
        // Dispatched after setup, so observers see this event only once the views, adapter and
        // listeners exist.
        UIEventCenter.dispatchEvent(16898, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops onEvent from posting more work while the rest of teardown
        // runs.
        UIEventCenter.unregisterObserver(this);

        if (titleBitmap != null && !titleBitmap.isRecycled()) {
            titleBitmap.recycle();
        }
        if (themeBitmap != null && !themeBitmap.isRecycled()) {
            themeBitmap.recycle();
        }

        // thumbnailBitmap and imageBitmap are not set anywhere in this class; they are recycled
        // here too.
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
        }
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }

        if (contactLoader != null)
            contactLoader.release();
        if (imageLoader != null)
            imageLoader.release();
        if (portraitLoader != null)
            portraitLoader.stop();

        if (themeImageTask != null) {
            themeImageTask.cancel(true);
            themeImageTask = null;
        }
        if (feedLoadTask != null) {
            feedLoadTask.cancel(true);
            feedLoadTask = null;
        }
        if (avatarTask != null) {
            avatarTask.cancel(true);
            avatarTask = null;
        }

        if (newMessageTask != null) {
            newMessageTask.cancel(true);
            newMessageTask = null;
        }

        // Emptied in place, so the adapter that shares these lists sees them empty.
        if (feeds != null)
            feeds.clear();
        if (pendingFeeds != null)
            pendingFeeds.clear();
        if (newFeeds != null)
            newFeeds.clear();
        if (cacheMap != null)
            cacheMap.clear();
        if (oldFeeds != null)
            oldFeeds.clear();

        if (themeUploader != null) {
            themeUploader = null;
        }
        if (composeUploader != null) {
            composeUploader = null;
        }
        // Also clears the application-wide thumbnail cache kept by TTApp, not only this screen's
        // loaders.
        TTApp.getThumbCache().clearCaches();

    }

    // Events are handed to the UI thread through the handler.
    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject) {
        AppLogger.debug(TAG, "onEvent paramInt1:" + paramInt1
                + " paramInt2:" + paramInt2);
        // Despite its name, the 8206 case uses it to hold a user id read from "uIMId".
        long lTimeStamp = 0;
        switch (paramInt1)
        {
            // Acts only once the user's info has a displayName. Message 38 is added when the id is
            // the user's own, and 37 is sent in every such case.
            case 8206:
            {
                if (paramObject == null || !(paramObject instanceof Bundle))
                    break;

                lTimeStamp = ((Bundle) paramObject).getLong("uIMId");
                ChatMessage msg = UserInfoInterface.getUserInfo(lTimeStamp);
                if (msg == null || msg.displayName == null)
                    break;
                if (lTimeStamp == userId)
                    handler.sendEmptyMessage(38);

                handler.sendEmptyMessage(37);
                break;
            }

            // A MessageRecord whose timestamp field equals userId triggers message 39.
            case 12290:
            case 12293: {
                if (paramInt2 == 0 && paramObject != null && paramObject instanceof MessageRecord
                        && ((MessageRecord) paramObject).timestamp == userId) {
                    handler.sendEmptyMessage(39);
                }
                break;
            }

            // Drops the cached contact picture first so the next draw reloads it. Message 39 is
            // for the user's own id, 48 for the id the new-message bar targets, and 37 is always
            // sent.
            case 12291: {
                if (paramInt2 == 0 && paramObject != null && contactLoader != null
                        && paramObject instanceof MessageInfo) {
                    MessageInfo info = (MessageInfo) paramObject;
                    contactLoader.removeCached(info.userId);
                    if (info.userId == userId) {
                        handler.sendEmptyMessage(39);
                    }
                    if (info.userId == targetUserId) {
                        handler.sendEmptyMessage(48);
                    }
                    handler.sendEmptyMessage(37);
                }
                break;
            }

            // The second argument picks the message: any nonzero value sends 35 and zero sends 34.
            case 16385: {
                if (paramInt2 != 0)
                	handler.sendEmptyMessage(35);
                else
                {
                	handler.sendEmptyMessage(34);
                }
                break;
            }

            case 16386: {
                if (paramInt2 == 0 && paramObject != null && paramObject instanceof Bundle
                        && ((Bundle) paramObject).getLong("uId", 0L) == userId) {
                    handler.sendEmptyMessage(36);
                }
                break;
            }

            // The "info" entry must be an SnsTag. Its url is evicted from the photo loader before
            // the redraw message.
            case 16387: {
                if (paramInt2 == 0 && paramObject != null && paramObject instanceof Bundle) {
                    SnsTag tag = (SnsTag) ((Bundle) paramObject).get("info");
                    imageLoader.evictFromCache(tag.url);
                    AppLogger.debug(TAG, "removeImage:" + tag.url);
                    handler.sendEmptyMessage(37);
                }
                break;
            }

            // The bundle is copied before the list is read. Message 42 is sent even when the list
            // is missing or empty.
            case 16641: {
                if (paramObject != null && paramObject instanceof Bundle) {
                    pendingFeeds = (ArrayList) new Bundle((Bundle) paramObject).getSerializable("list");
                    if (pendingFeeds != null && pendingFeeds.size() > 0) {
                        prefetchPortraits(pendingFeeds);
                    }
                    handler.sendEmptyMessage(42);
                }
                break;
            }

            // Only bundles whose "type" is 1 are forwarded, as a copy, with message 43.
            case 16643: {
                if (paramObject != null && paramObject instanceof Bundle) {
                    Bundle _b = new Bundle((Bundle) paramObject);
                    int type = _b.getInt("type");
                    if (type == 1) {
                        Message msg = handler.obtainMessage(43, _b);
                        handler.sendMessage(msg);
                    }

                }
                break;

            }

            // Unlike 16643, this forwards the original bundle object instead of a copy.
            case 16644: {
                if (paramObject != null && paramObject instanceof Bundle) {
                    Message msg = handler.obtainMessage(47, paramObject);
                    handler.sendMessage(msg);
                }
                break;
            }

            case 16645: {
                handler.sendEmptyMessage(50);
                break;
            }

            // Values 0 and 1 both call beginRefresh directly on the event's thread; 1 also sends
            // message 41. Other values are ignored.
            case 16897:
            {
                if (paramInt2 == 0)
                {
                	beginRefresh();
                }
                else if (paramInt2 == 1)
                {
                	beginRefresh();
                	handler.sendEmptyMessage(41);
                }
                break;
            }

            case 16899: {
                handler.sendEmptyMessage(40);
                break;
            }

            // Events 16900, 16901 and 16902 forward a WeiboInfo as messages 44, 45 and 46.
            case 16900: {
                if (paramObject != null && paramObject instanceof WeiboInfo) {
                    Message msg = handler.obtainMessage(44, paramObject);
                    handler.sendMessage(msg);
                }
                break;
            }

            case 16901: {
                if (paramObject != null && paramObject instanceof WeiboInfo) {
                    Message msg = handler.obtainMessage(45, paramObject);
                    handler.sendMessage(msg);
                }

                break;
            }

            case 16902: {
                if (paramObject != null && paramObject instanceof WeiboInfo) {
                    Message msg = handler.obtainMessage(46, paramObject);
                    handler.sendMessage(msg);
                }

                break;
            }

            // Only bundles with "bSuccess" set to true mark pendingRefresh. The feeds are
            // re-filtered later in onResume.
            case 16905:
            case 16906: {
                if (paramObject != null && (paramObject instanceof Bundle)
                        && ((Bundle) paramObject).getBoolean("bSuccess", false)) {
                    pendingRefresh = true;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Applies a refresh that was held back while the activity was away, then refreshes the title
     * on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            // Hidden feeds are removed again and the list redrawn, and pendingRefresh is cleared
            // first so a single event causes one pass.
            removeBlockedFeeds();
            if (feedAdapter != null)
                feedAdapter.notifyDataSetChanged();
        }
        updateTitle();

    }

}
