/*
 * Shows one feed post passed in by intent, with its text or photos, its likes and its comments,
 * and lets the user like or unlike it, comment, reply, copy text or delete. onCreate reads the
 * intent extras, stops early if the owner id or post id is missing, then builds the views, creates
 * the image loaders, registers for UIEventCenter events, sets up both adapters, starts the detail
 * task and a status request, and binds what the intent carried. Comment rows come from two lists,
 * topComments followed by comments, which getItem and removeItem address by one flat position.
 * onEvent passes matching events to uiHandler as numbered messages. Each background task has at
 * most one live instance, and onDestroy cancels all of them.
 */
package com.quararex.tt.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.baseui.ResizeListView;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.adapter.CommentListAdapter;
import com.quararex.tt.sns.adapter.LikeGridAdapter;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.baseui.TTGridView;
import com.quararex.tt.sns.facade.CommentSender;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.SnsFavorModule;
import com.quararex.tt.sns.module.SnsFeedList;
import com.quararex.tt.sns.module.SnsTag;
import com.quararex.tt.sns.module.WeiboCommentItem;
import com.quararex.tt.sns.module.WeiboEntry;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.DateFormatter;
import com.quararex.tt.sns.photo.PhotoLoader;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.ui.SettingsSnsSingleActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * Inherits editText, emotionLayout, emotionButton, keyboardButton and the input-method helpers
 * from BaseCommentActivity; most views use the activity itself as click listener, so onClick
 * dispatches by view id.
 */
public class SNSDetailActivity extends BaseCommentActivity 
	implements OnScrollListener
			   ,EventObserver{

	private ViewStub photoStub ; // 单图
	private ViewStub multiPhotoStub ; // 多图
	private ViewStub signStub ; // 文字
	private ViewStub forwardStub ; // 转发
	/**
	 * Created in onCreate after initDetailViews; bindPhotos and bindContent use it, so it must
	 * exist before bindWeibo runs.
	 */
	PhotoLoader photoHelper ;

	private ImageView titleAvatar ;
	private TextView titleNickname ;
	private TextView titleTime ;

	LinearLayout feedbackLayout;
	LinearLayout commentButton;
	LinearLayout likeButton;
	TextView likeText;
	private View likeDivider;
	private LinearLayout likeImageLayout;
	private TTGridView likeGrid;

	private ResizeListView commentList;
	private LinearLayout footerContent;
	private TextView footerTips;
	private ProgressBar footerProgress;
	/**
	 * Only updateFooter types 4 and 3 change this; types 1 and 2 alter the footer only while it is
	 * true.
	 */
	private boolean footerShown;

	private ImageButton deleteButton;

	/**
	 * Dialog id passed to showDialog in onClick and matched in onCreateDialog.
	 */
	private static final int HEADER_DELETE = 5;

	/**
	 * Set when the user taps one of their own comments, together with selectedPosition, its flat
	 * position across topComments then comments.
	 */
	CommentInfo pendingDeleteComment = null;
	int selectedPosition;
	/**
	 * Reply target: set from the "commentInfo" extra, by tapping another user's comment, or by
	 * long-pressing any comment in showItemOptions; when it is set and not sent by this user, the
	 * send button replies instead of creating a comment.
	 */
	private CommentInfo selectedComment;
	/**
	 * Captured from editText when send is pressed; sendComment and replyToComment send it trimmed.
	 */
	private String commentText;

	CommentListAdapter commentAdapter;
	/**
	 * Assigned once in initData and handed to commentAdapter; afterwards only changed in place
	 * through clear, addAll and remove, followed by notifyDataSetChanged.
	 */
	private ArrayList comments ;
	private ArrayList topComments ;

	LikeGridAdapter likeAdapter;
	/**
	 * May end with a null placeholder that refreshLikeState appends when likeCount exceeds the
	 * list size; likeWeibo and unlikeWeibo strip it before changing the list.
	 */
	ArrayList likeUsers = null;


	long likeCount = 0;

	WeiboInfo weibo;
	/**
	 * Both come from the "weibo" extra; if either is missing onCreate returns before any view is
	 * found.
	 */
	long ownerId = 0;
	String weiboStrId;

	/**
	 * 1-based comment page; bindComments clears the list only on page 1, and onResume reloads only
	 * while it is 1.
	 */
	int page;

	/**
	 * Latest page of comments; bindComments reads its items, so it must be set before that call.
	 */
	SnsFeedList replyPage;

	boolean autoLoad = true;
	boolean showInput;
	private boolean showCommentFocus;
	boolean hasReplyPage;

	private FriendPicLoader avatarLoader ;

	/**
	 * Receives the numbered messages posted by onEvent and is also given to commentAdapter.
	 */
	private Handler uiHandler = new SnsDetailHandler(this);;

	private final View.OnFocusChangeListener focusListener = new SnsDetailFocusListener(this);
	private final View.OnClickListener clickListener = new SnsDetailClickListener(this);
	private final View.OnTouchListener touchListener = new SnsDetailTouchListener(this);

	/**
	 * Each task field is cancelled and replaced before a new run, and all are cancelled in
	 * onDestroy.
	 */
	private SnsDetailInfoTask loadDetailTask ;
	private SnsDetailLoadTask loadCommentsTask ;
	private SnsDetailCommentsTask loadLikesTask ;
	private SnsDetailDeleteTask loadSignTask ;
	private SnsDetailDeleteCommentTask loadDeleteCommentTask ;

	/**
	 * Falls back to the numeric id when the nickname is null or blank, so ownerId 12345 with a
	 * nickname of "  " shows "12345".
	 */
	final void refreshNickname() {
		
		String name = UserInfoInterface.getUserNickname(ownerId) ;
		if (name == null || name.trim().equals("")) {
			name = String.valueOf(ownerId) ;
		}
		
		titleNickname.setText(name) ;
	}

	final void refreshLayout() {
		updateLikeVisibility();
	}

	/**
	 * The listener is built with commentId, so the chosen item acts on that id.
	 */
	private void showCommentDeleteDialog(final long commentId) {
		
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this) ;
		builder.setTitle(R.string.sns_text_title) ;
		builder.setItems(
				R.array.sns_text_delete, 
				new SnsDetailDeleteClickListener(this, commentId)
			) ;
			
		builder.create().show() ;
	}

	/**
	 * The extra keys "comment", "commentInfo" and "weibo" are the ones onCreate reads; the two
	 * objects come back through getSerializableExtra.
	 */
	public static void launch(Context context, boolean comment,CommentInfo commentInfo,WeiboInfo weibo) {
		
		StatisticsUtil.onActivityStart();
		Intent myIntent = new Intent(context, SNSDetailActivity.class);
		myIntent.putExtra("comment", comment);
		myIntent.putExtra("commentInfo", commentInfo);
		myIntent.putExtra("weibo", weibo);
		context.startActivity(myIntent);
	}

	/**
	 * Opens the post without a preselected comment to reply to.
	 */
	public static void launchForWeibo(final Context context,boolean comment,WeiboInfo weibo){
		launch(context,comment,null,weibo);
	}

	/**
	 * A second call on the same stub does nothing, so bindContent can call this every time it
	 * binds.
	 */
	private void inflateStub(ViewStub stub) {
		
		// A stub that was already inflated has no parent any more.
		final ViewParent parent = stub.getParent();
		if ((null != parent) && (parent instanceof ViewGroup)) {
			stub.inflate() ;
		}
	}

	/**
	 * A null list empties the top comments; the adapter and like divider are refreshed either way.
	 */
	void updateTopComments(ArrayList comments){
		topComments.clear();
		if(comments!=null) {
			topComments.addAll(comments);
		}
		commentAdapter.notifyDataSetChanged();
		refreshLayout();
	}

	/**
	 * uId 0 leaves the hint as it is. If the user is cached with a display name the hint is the
	 * reply text, the nickname (or the id when blank) and ":"; otherwise the id is used, e.g.
	 * uncached user 42 gives the reply text followed by "42:".
	 */
	private void updateReplyHint(long uId){
		if(uId!=0){
			ChatMessage msg = UserInfoInterface.getUserInfo(uId) ;
			if(msg!=null && msg.displayName !=null){
				String name = UserInfoInterface.getUserNickname(uId) ;
				if (name == null || name.trim().equals("")) {
					name = String.valueOf(uId) ;
				}
				
				editText.setHint(getResources().getString(R.string.sns_detail_reply)+name + ":");
			}else{
				editText.setHint(getResources().getString(R.string.sns_detail_reply)+uId + ":");
			}
		}
	}

	/**
	 * Uses only the data carried by the intent; likeCount and likeUsers are replaced by the post's
	 * favors, and comments are bound only when there is at least one item.
	 */
	private void bindWeibo(){
		if (weibo!=null) {
			bindContent() ;
			if (weibo.favors != null) {
				likeCount = weibo.favors.count;
				likeUsers = weibo.favors.users;
				refreshLikeState();
			}
			// page is already 1 here because initData ran first, so bindComments clears before
			// adding.
			if(weibo.comments!=null && weibo.comments.items!=null && weibo.comments.items.size()> 0){
				replyPage = weibo.comments;
				hasReplyPage = true;
				bindComments();
			}
		}
	}

	/**
	 * Must run after initDetailViews and initData, since every view and commentAdapter touched here is
	 * set there.
	 */
	private void bindDetailListeners() {
		super.bindListeners();
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		commentButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		if(ownerId == MessageInterface.getSelfImid()){
		}
		deleteButton.setOnClickListener(this);
		likeImageLayout.setOnClickListener(this);
		likeGrid.setOnTouchListener(new LikeListTouchListener(this)) ;
		// editText gets the dedicated click, touch and focus listener objects rather than the
		// activity's onClick.
		editText.setOnClickListener(clickListener) ;
		editText.setOnTouchListener(touchListener) ;
		editText.setOnFocusChangeListener(focusListener);
		commentList.setOnResizeListener(new SnsDetailResizeListener(this)) ;
		commentList.setOnTouchListener(new SnsDetailHideTouchListener(this)) ;
		commentAdapter.setOnEndListener(new SnsDetailLoadMoreListener(this)) ;
	}

	/**
	 * Unlike showCommentDeleteDialog the listener is given no id; handleItemClick sets
	 * pendingDeleteComment and selectedPosition before calling this.
	 */
	private void showOwnCommentOptions() {
		
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this) ;
		builder.setTitle(R.string.sns_text_title) ;
		builder.setItems(R.array.sns_text_delete, new SnsDetailOkClickListener(this)) ;
		builder.create().show() ;
	
	}

	/**
	 * Focus is requested first so the forced soft keyboard opens for editText.
	 */
	private void showReplyKeyboard() {

		editText.requestFocus();
		InputMethodManager mgr = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
	}


	/**
	 * Must run after initDetailViews, which finds commentList and likeGrid, and after avatarLoader
	 * exists, since both adapters receive it. likeAdapter starts with no items until
	 * refreshLikeState calls setItems.
	 */
	private void initData() {

		super.initInputMethod();
		likeUsers = new ArrayList();
		likeCount = 0;
		comments = new ArrayList();
		topComments = new ArrayList();
		commentAdapter = new CommentListAdapter(this, comments, avatarLoader, uiHandler, topComments);
		commentList.setAdapter(commentAdapter);
		likeAdapter = new LikeGridAdapter(this, null, avatarLoader, ownerId, weiboStrId);
		likeGrid.setAdapter(likeAdapter);;

		updateAvatar() ;
		loadContactIfMissing() ;

		loadDetailTask = new SnsDetailInfoTask(this);
		loadDetailTask.execute();
		// page is set after the detail task starts and before any comment binding, so the first
		// bindComments replaces the list.
		page = 1;
		CommentSender.sendWeiboStatusRequest(ownerId, weiboStrId);
	
	}

	/**
	 * The header and footer are inflated without a parent and added to commentList; the footer
	 * starts hidden through updateFooter(3).
	 */
	private void initDetailViews() {
		super.initViews();

		deleteButton = (ImageButton)findViewById(R.id.btn_del);
		if(ownerId == MessageInterface.getSelfImid()){
		}
		deleteButton.setVisibility(View.VISIBLE);
		
		// Same condition onClick uses for btn_del: the owner gets a delete icon, anyone else a
		// more icon.
		if (ownerId == MessageInterface.getSelfImid()){
			deleteButton.setImageResource(R.drawable.icon_contact_delete_selector) ;
		} else {
			deleteButton.setImageResource(R.drawable.icon_contact_more_selector) ;
		}
		commentList = (ResizeListView)findViewById(R.id.listview_comment);
		LinearLayout header = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_sns_detail_header, null);
		commentList.addHeaderView(header);
		RelativeLayout footer = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_sns_list_footer, null);
		footerTips = (TextView)footer.findViewById(R.id.footer_tipsTextView);
		footerProgress = (ProgressBar)footer.findViewById(R.id.footer_progressBar);
		footerContent = (LinearLayout)footer.findViewById(R.id.footer_contentLayout);
		commentList.addFooterView(footer);
		updateFooter(3);

		titleAvatar = (ImageView)findViewById(R.id.imageview_title_avatar);
		titleNickname = (TextView)findViewById(R.id.textview_title_nickname);
		titleTime = (TextView)findViewById(R.id.textview_title_time);
		photoStub = (ViewStub)findViewById(R.id.viewstub_photo);
		multiPhotoStub = (ViewStub) findViewById(R.id.viewstub_photo_multi);
		signStub = (ViewStub) findViewById(R.id.viewstub_sign);
		forwardStub = (ViewStub) findViewById(R.id.viewstub_public_forward);
		
		feedbackLayout = (LinearLayout) findViewById(R.id.layout_feedback);
		commentButton = (LinearLayout) findViewById(R.id.layout_feedback_comment);
		likeButton = (LinearLayout) findViewById(R.id.layout_feedback_like);
		likeText = (TextView) findViewById(R.id.tv_like);
		likeDivider = findViewById(R.id.layout_like_divider);
		likeImageLayout = (LinearLayout) findViewById(R.id.layout_like_image);
		likeGrid = (TTGridView) findViewById(R.id.gridview_like);
		// Only when launched with comment set to true and a commentInfo extra does the input take
		// focus with a reply hint.
		if(showCommentFocus && selectedComment!=null){
			editText.requestFocus();
			updateReplyHint(selectedComment.sender);
		}
	}

	/**
	 * Returns early until initData creates the adapter. The divider shows only when the adapter
	 * has rows and likeCount is above 0.
	 */
	private void updateLikeVisibility() {
		if (commentAdapter == null) {
			return;
		}
		if (commentAdapter.getCount() > 0) {
			if (likeCount > 0) {
				likeDivider.setVisibility(View.VISIBLE);
			}else {
				likeDivider.setVisibility(View.GONE);
			}
		}else {
			likeDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels any running like-list task before starting a new one; called on every onResume.
	 */
	private void loadLikeList() {
		if(loadLikesTask!=null){
			loadLikesTask.cancel(true);
			loadLikesTask = null;
		}
		loadLikesTask = new SnsDetailCommentsTask(this);
		loadLikesTask.execute();
	}

	final void updateAvatar() {
		avatarLoader.display(titleAvatar, ownerId);
	}

	/**
	 * Requests the owner's info only when it is not cached or has no display name.
	 */
	private void loadContactIfMissing() {
		
		ChatMessage msg = UserInfoInterface.getUserInfo(ownerId) ;
		if (msg == null || msg.displayName == null) {
			UserInfoInterface.loadUserInfosWithCallback(new long[]{ownerId}, new IndexedTask()) ;
		}
	}


	/**
	 * Only a CommentInfo also becomes the reply target; WeiboEntry and WeiboCommentItem only
	 * supply text, and any other type returns without a dialog.
	 */
	public void showItemOptions(int position){

		Object obj = getItem(position);
		if(obj!=null){
			String content ="";
			if(obj instanceof CommentInfo){
				selectedComment = (CommentInfo) obj;
				content = selectedComment.content;
			}else if(obj instanceof WeiboEntry){
				content = ((WeiboEntry) obj).content;
			}else if(obj instanceof WeiboCommentItem){
				content = ((WeiboCommentItem) obj).content;
			}else {
				return;
			}
			TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this) ;
			builder.setTitle(R.string.sns_text_title) ;
			builder.setItems(
					R.array.sns_text_opts
					, new CopyTextClickListener(this, content)
				) ;
			builder.create().show() ;
		}
	}

	/**
	 * Own comments open the delete options, other users' comments become the reply target and open
	 * the keyboard, and the two other item types open a delete dialog for their id. A position
	 * past both lists gives null and is ignored.
	 */
	public void handleItemClick(int position){

		Object obj = getItem(position);
		if(obj!=null){
			if(obj instanceof CommentInfo){
				CommentInfo comment = (CommentInfo) obj;
				if(comment.sender==MessageInterface.getSelfImid()){
					pendingDeleteComment = comment;
					selectedPosition = position;
					showOwnCommentOptions();
				}else{
					selectedComment = comment;
					updateReplyHint(selectedComment.sender);
					showReplyKeyboard();
				}
			}else if(obj instanceof WeiboEntry){
				showCommentDeleteDialog(((WeiboEntry) obj).getId()) ;
			}else if(obj instanceof WeiboCommentItem){
				showCommentDeleteDialog(((WeiboCommentItem) obj).id) ;
			}
		}
	}

	/**
	 * Types are 1 loading, 2 idle, 3 remove and 4 show; other values do nothing. Type 4 fills the
	 * footer only the first time it is shown.
	 */
	public void updateFooter(int type){
		switch(type){
		case 3: // remove
			footerShown = false;
			footerContent.setVisibility(View.GONE);
			break;
		case 4: // show
			if(!footerShown){
				footerShown = true;
				footerContent.setVisibility(View.VISIBLE);
				footerContent.setClickable(true);
				footerTips.setText(R.string.yinyuan_location_footer_more);
				footerProgress.setVisibility(View.GONE);
			}
			break;
		case 2: // idle
			if(footerShown){
				footerContent.setClickable(true);
				footerTips.setText(R.string.yinyuan_location_footer_more);
				footerProgress.setVisibility(View.GONE);
			}
			break;
		case 1: // loading
			if(footerShown){
				footerContent.setClickable(false);
				footerTips.setText(R.string.yinyuan_location_footer_refresh);
				footerProgress.setVisibility(View.VISIBLE);
			}
			break;
		}
	}


	/**
	 * Stores page before the task starts, so bindComments afterwards sees whether this is page 1.
	 */
	protected void loadComments(int page){
		this.page = page;
		if(loadCommentsTask!=null){
			loadCommentsTask.cancel(true);
			loadCommentsTask = null;
		}
		loadCommentsTask = new SnsDetailLoadTask(this);
		loadCommentsTask.execute();
	}

	/**
	 * With 2 top comments and 3 comments, positions 0 and 1 map to topComments, 2 to 4 map to
	 * comments (position 3 gives comments.get(1)), and 5 or more give null.
	 */
	public Object getItem(int position){
		int slen = topComments==null?0:topComments.size();
		int tlen = comments==null?0:comments.size();
		if(position<slen){
			return topComments.get(position);
		}else if(position<slen+tlen){
			return comments.get(position-slen);
		}
		return null;
	}

	/**
	 * Uses the same mapping as getItem; each removal shifts later positions down by one.
	 */
	public Object removeItem(int position){
		int slen = topComments==null?0:topComments.size();
		int tlen = comments==null?0:comments.size();
		if(position<slen){
			return topComments.remove(position);
		}else if(position<slen+tlen){
			return comments.remove(position-slen);
		}
		return null;
	}

	// Loads the next page of comments
	public void loadNextPage() {
		// page + 1 becomes the stored page inside loadComments.
		loadComments(page+1);
	}

	/**
	 * Needs weibo non-null, which onClick checks. The trailing placeholder is dropped first, and
	 * this user is added through SnsViewUtil only while fewer than 6 entries are listed. Example:
	 * 3 likes and users [a, b, c] give likeCount 4 and an added entry, after which
	 * refreshLikeState decides whether a placeholder is needed.
	 */
	public void likeWeibo(){
		SnsFavorModule.getInstance().addFavor(ownerId, weiboStrId);
		weibo.favored = true;
		likeCount ++;
		if(likeUsers!=null && likeUsers.size()>0){
			Object obj = likeUsers.get(likeUsers.size()-1);
			if(obj==null){
				likeUsers.remove(likeUsers.size()-1);
			}
		}
		if(likeUsers==null || likeUsers.size()<6){
			SnsViewUtil.addFavor(weibo, likeUsers);
		}
		UIEventCenter.dispatchEvent(16901, 0, weibo);
		refreshLikeState();
	}

	/**
	 * Mirrors likeWeibo: drops the placeholder, removes through SnsViewUtil, dispatches event
	 * 16901 with the post, then refreshes.
	 */
	public void unlikeWeibo(){
		SnsFavorModule.getInstance().delFavor(ownerId, weiboStrId);
		weibo.favored = false;
		likeCount--;
		if(likeUsers!=null && likeUsers.size()>0){
			Object obj = likeUsers.get(likeUsers.size()-1);
			if(obj==null){
				likeUsers.remove(likeUsers.size()-1);
			}
		}
		SnsViewUtil.removeFavor(likeUsers);
		UIEventCenter.dispatchEvent(16901, 0, weibo);
		refreshLikeState();
	}

	public void sendComment() {
		CommentSender.sendCommentCreate(ownerId, weiboStrId, commentText.trim());
	}

	/**
	 * Needs selectedComment non-null; onClick checks this before calling it.
	 */
	public void replyToComment(){
		CommentSender.sendCommentPost(ownerId, selectedComment.sender, weiboStrId, selectedComment.commentId, commentText.trim());
	}

	/**
	 * Same cancel-and-replace pattern as loadComments, for loadSignTask.
	 */
	public void loadAuxData(){
		if(loadSignTask!=null){
			loadSignTask.cancel(true);
			loadSignTask = null;
		}
		loadSignTask = new SnsDetailDeleteTask(this);
		loadSignTask.execute();
	}

	public void loadRelatedData(){
		if(loadDeleteCommentTask!=null){
			loadDeleteCommentTask.cancel(true);
			loadDeleteCommentTask = null;
		}
		loadDeleteCommentTask = new SnsDetailDeleteCommentTask(this);
		loadDeleteCommentTask.execute();
	}

	/**
	 * Clears the loader's single set before binding the photo stubs again.
	 */
	public void bindPhotos() {

		photoHelper.clearSingleSet();
		if (weibo!=null) {
			SnsViewUtil.bindStatusPhotos(this, photoStub, multiPhotoStub, null, weibo, photoHelper,null);
		}
	}

	/**
	 * Needs weibo non-null. The time is multiplied by 1000L, so the product is a long. Type 3
	 * binds a link card and takes the sign text from shareInfo, type 4 binds a shared image and
	 * leaves signStub to bindSharedImage, and any other type binds photos with the post content as
	 * sign text.
	 */
	public void bindContent() {

		String titleTimeText = DateFormatter.formatTime(this, weibo.time*1000L) ;
		titleTime.setText(titleTimeText) ;
		String signText = null;
		if (weibo.type == 3) { 
			photoStub.setVisibility(View.GONE) ;
			multiPhotoStub.setVisibility(View.GONE) ;
			SnsViewUtil.bindLinkCard(this, forwardStub, null, weibo, photoHelper,null);
			if (weibo.shareInfo != null) {
				signText = weibo.shareInfo.comment;
			}
		} else if(weibo.type == 4){
			photoStub.setVisibility(View.GONE) ;
			multiPhotoStub.setVisibility(View.GONE) ;
			// With no comment on the link, the feedback row gets a top margin, and it gets none otherwise.
			if(TextUtils.isEmpty(weibo.webInfo.comment)){
				LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) feedbackLayout.getLayoutParams();
				params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.sns_pic_margin_bottom), 0, 0);
			}else{
				LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) feedbackLayout.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
			}
			SnsViewUtil.bindSharedImage(this, forwardStub, signStub, null, weibo.webInfo, SnsViewUtil.getAttachmentPath(weibo.attachments, 0), photoHelper, null);
		} else {
			forwardStub.setVisibility(View.GONE) ;
			bindPhotos() ;
			signText = weibo.content;
		}
		// Type 4 is skipped because signStub was already handed to bindSharedImage above.
		if(weibo.type != 4){
			if (signText!=null && signText.length()>0) {
				signStub.setVisibility(View.VISIBLE) ;
				inflateStub(signStub);
				TextView signText2 = (TextView) findViewById(R.id.textview_sign) ;
				CharSequence emotionText = MsgInputEditText.formatMessageSmall(signText);
				signText2.setText(emotionText) ;
				signText2.setOnClickListener(new SnsDetailTextClickListener(this, signText2));
				SnsViewUtil.bindLongPressMenu(signText2, this, signText) ;
			}else {
				signStub.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Page 1 replaces the list, later pages append; items are copied into a new list before being
	 * added.
	 */
	public void bindComments(){
		if(this.page==1){
			comments.clear();
		}
		if(replyPage.items!=null){
			comments.addAll(new ArrayList(replyPage.items));
		}
		commentAdapter.notifyDataSetChanged();
		refreshLayout();
	}



	public void onClick(View v) {

		// The base class handles its own ids first; ids not listed here fall through to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_like_image:
			if(weibo!=null){
				LikeListActivity.start(this, weibo.sdid, weibo.weiboId);
			}
			break;

		case R.id.layout_feedback_like:
			if(weibo!=null){
				if(weibo.favored){
					unlikeWeibo();
				}else{
					likeWeibo();
				}
			}
			break;
		case R.id.btn_del:
			// The button shows the delete icon under the same condition (see initDetailViews).
			// Otherwise it opens SettingsSnsSingleActivity for this ownerId.
			if (ownerId == MessageInterface.getSelfImid()) {
				showDialog(HEADER_DELETE) ;
			} else {		
				SettingsSnsSingleActivity.lanuchActivity(this, ownerId) ;
			}
			break;
		case R.id.layout_feedback_comment:
			editText.requestFocus();
			
			hideEmotionPanel();
			// The soft keyboard is shown only when the emotion panel is not visible.
			if(emotionLayout.getVisibility()!=View.VISIBLE){
				setSoftInputShown(true);
			}
			break;
		case R.id.tc_send_button:

			// Blank or whitespace-only text shows a toast and sends nothing. After sending, the
			// input is cleared, the list scrolls to just after the header, and the IME and emotion
			// panel are hidden.
			commentText = editText.getText().toString();
			if (commentText != null && commentText.trim().length()>0) {
				if (selectedComment!=null && selectedComment.sender!=MessageInterface.getSelfImid()) {
					replyToComment();
				} else {
					sendComment();
				}
				editText.setText("") ;
				commentList.setSelectionAfterHeaderView();
				hideInputMethod();
				if (emotionLayout.getVisibility() == View.VISIBLE) {
					emotionLayout.setVisibility(View.GONE);
					emotionButton.setVisibility(View.VISIBLE);
					keyboardButton.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, R.string.sns_comment_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An early return leaves the views and loaders null; onResume checks titleNickname and
	 * onDestroy checks the loaders for that case.
	 */
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sns_detail_activity);

		this.weibo = (WeiboInfo) getIntent().getSerializableExtra("weibo");
		if(weibo!=null){
			this.ownerId = weibo.sdid;
			this.weiboStrId = weibo.weiboId;
		}
		this.showCommentFocus = getIntent().getBooleanExtra("comment", false);

		if(ownerId==0 || weiboStrId == null || weiboStrId.length()<=0){
			return;
		}

		CommentInfo tempC = (CommentInfo) this.getIntent().getSerializableExtra("commentInfo");
		if(tempC!=null){
			this.selectedComment = tempC;
		}

		// Order matters. initDetailViews finds commentList and likeGrid, and the loaders must exist
		// before initData hands avatarLoader to both adapters. bindWeibo runs last because
		// bindPhotos needs photoHelper.
		initDetailViews();
		photoHelper = new PhotoLoader(this, R.drawable.pressed_item_foreground);
		avatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		UIEventCenter.registerObserver(this);
		initData();
		bindDetailListeners();
		this.bindWeibo();
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case HEADER_DELETE:
			return new TTAlertDialog.Builder(this)
			.setTitle(R.string.sns_detail_del_confirm_title)
			.setMessage(R.string.sns_detail_del_confirm_content)
			.setPositiveButton(R.string.sns_detail_del_confirm_ok, new SnsDetailConfirmClickListener(this))
			.setNegativeButton(R.string.sns_detail_del_confirm_cancel, new SnsDetailEmptyClickListener(this))
			.create() ;
		}

		return super.onCreateDialog(id) ;
	}


	/**
	 * Unregisters the observer so no event reaches this activity after it is destroyed, releases
	 * both loaders and cancels every task.
	 */
	protected void onDestroy() {

		super.onDestroy();

		UIEventCenter.unregisterObserver(this);
		if (avatarLoader != null) {
			avatarLoader.release();
		}
		if (photoHelper != null) {
			photoHelper.release();
		}


		if (loadDetailTask != null) {
			loadDetailTask.cancel(true) ;
			loadDetailTask = null;
		}

		if (loadCommentsTask != null) {
			loadCommentsTask.cancel(true) ;
			loadCommentsTask = null;
		}

		if (loadLikesTask != null) {
			loadLikesTask.cancel(true) ;
			loadLikesTask = null;
		}

		if (loadSignTask != null) {
			loadSignTask.cancel(true) ;
			loadSignTask = null ;
		}

		if (loadDeleteCommentTask != null) {
			loadDeleteCommentTask.cancel(true) ;
			loadDeleteCommentTask = null;
		}



	}


	/**
	 * Views are not touched here; each case posts a message code to uiHandler. Bundle events
	 * carrying uId and strWeiboId act only when both match this post. 8206 posts 42 when the user
	 * is the owner and 41 in every case once a display name exists; 12291 with arg1 0 drops the
	 * cached avatar and posts 38 for the owner and 39 in every case.
	 */
	public void onEvent(int eventType, int arg1, Object obj) {
		switch(eventType){
		case 8206:
			if(obj!=null && obj instanceof Bundle){
				long uIMId = ((Bundle)obj).getLong("uIMId");
				ChatMessage msg = UserInfoInterface.getUserInfo(uIMId) ;
				if(msg!=null && msg.displayName !=null){
					if(uIMId==ownerId){
						uiHandler.sendEmptyMessage(42);
					}
					uiHandler.sendEmptyMessage(41);
				}
			}
			break;
		case 12291:
			if (arg1 == 0) {
				if (obj != null && avatarLoader != null && obj instanceof MessageInfo) {
					MessageInfo msgInfo = (MessageInfo)obj ;
					avatarLoader.removeCached(msgInfo.userId) ;

					if(msgInfo.userId ==ownerId)
						uiHandler.sendEmptyMessage(38) ;

					uiHandler.sendEmptyMessage(39) ;
				}
			}
			break;

		case 16387:// 删除图片
			// The image url travels to the handler in msg.obj with code 40.
			if(arg1==0 && obj!=null && obj instanceof Bundle){
				SnsTag info = (SnsTag) ((Bundle)obj).get("info");
				AppLogger.debug("SNSDetailActivity", "removeImage:"+info.url);
				Message msg = uiHandler.obtainMessage(40);
				msg.obj = info.url;
				uiHandler.sendMessage(msg);
			}
			break;
		case 16646:
			if (obj != null && obj instanceof Bundle) {
				Bundle bundle = (Bundle) obj;
				long uId = bundle.getLong("uId");
				String strWeiboId = bundle.getString("strWeiboId");
				// Requests the post's status again for this post only.
				if (ownerId == uId && strWeiboId != null && weiboStrId != null && weiboStrId.equals(strWeiboId)) {
					CommentSender.sendWeiboStatusRequest(uId, strWeiboId);
				}
			}
			break;
		case 16647:
			if(obj!=null && obj instanceof Bundle){
				Bundle bundle = (Bundle) obj;
				long uId = bundle.getLong("uId");
				String strWeiboId = bundle.getString("strWeiboId");
				if(ownerId==uId && strWeiboId!=null  && weiboStrId!=null && weiboStrId.equals(strWeiboId)){
					// The serialized list is forwarded as msg.obj with code 45.
					ArrayList items = (ArrayList) bundle.getSerializable("list");
					Message msg = uiHandler.obtainMessage(45);
					msg.obj = items;
					uiHandler.sendMessage(msg);
				}
			}
			break;
		case 16648:
			if(obj!=null && obj instanceof Bundle){
				Bundle bundle = (Bundle) obj;
				long uId = bundle.getLong("uId");
				String strWeiboId = bundle.getString("strWeiboId");
				if(ownerId==uId && strWeiboId!=null  && weiboStrId!=null && weiboStrId.equals(strWeiboId)){
					uiHandler.sendEmptyMessage(46);
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Pauses both loaders; onResume resumes them.
	 */
	protected void onPause() {
		
		super.onPause();
		if (avatarLoader != null) {
			avatarLoader.pause();
		}
		if (photoHelper != null) {
			photoHelper.pause() ;
		}
	}

	/**
	 * Returns early when onCreate stopped before finding views. Likes reload on every resume, but
	 * comments reload only while page is 1, so paged-in comments are kept.
	 */
	protected void onResume() {
		
		super.onResume();

		if (titleNickname == null) {
			return;
		}

		refreshNickname() ;

		if (avatarLoader != null) {
			avatarLoader.resume() ;
		}
		if (photoHelper != null) {
			photoHelper.resume() ;
		}
		loadLikeList();
		if(this.page==1){
			loadComments(this.page);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Avatar loading pauses during a fling and resumes for any other scroll state.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (avatarLoader != null)
				avatarLoader.pause();
		} else {
			if (avatarLoader != null)
				avatarLoader.resume();
		}
	}

	/**
	 * Liked or unliked text appears only when likes exist, while the icon follows weibo.favored
	 * alone. When likeCount exceeds the list size one null is appended, e.g. count 10 with 6 users
	 * gives 7 entries ending in null.
	 */
	public void refreshLikeState(){
		long likes = this.likeCount;
		boolean isLiked = false;
		String textContent = "";
		if(likes>0)
			isLiked = weibo.favored;
		if(likes>0){
			if(isLiked)
				textContent = getResources().getString(R.string.sns_feedback_liked);
			else
				textContent = getResources().getString(R.string.sns_feedback_unliked);
			likeImageLayout.setVisibility(View.VISIBLE);
		}else{
			likeImageLayout.setVisibility(View.GONE);
			textContent = getResources().getString(R.string.sns_feedback_unliked);
		}
		// image
		if (weibo != null  && weibo.favored)	{//已经赞过
			likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_like_red, 0, 0, 0);
		} else {
			likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_like, 0, 0, 0);
		}

		this.likeText.setText(textContent);
		if(likeUsers!=null && likeUsers.size()>0){
			likeGrid.setVisibility(View.VISIBLE);
			if(this.likeCount>likeUsers.size()){
				likeUsers.add(null);
			}
			likeAdapter.setItems(likeUsers);
			likeAdapter.notifyDataSetChanged();
		}else{
			likeGrid.setVisibility(View.GONE);
		}

		updateLikeVisibility();
	}

}
