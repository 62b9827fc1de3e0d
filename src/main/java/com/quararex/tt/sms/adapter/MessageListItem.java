/*
 * Renders one MessageItem as a row in a conversation list: a left or right chat bubble with body
 * text, time, type label, sender name, avatar and status indicators. Callers attach a Handler with
 * setMsgListItemHandler and then call bind for each row. bind chooses bindNotifInd for MMS
 * notifications (type 130) and bindCommonMessage for everything else, then adds the system-message
 * button. onFinishInflate must run before bind because it looks up the child views, while the MMS
 * attachment and download views come from view stubs inflated on first use and kept afterwards.
 * Clicks are reported to the list through Handler messages using the MSG_LIST_* codes, and
 * batch-delete selection is kept in MessageListAdapter.mBatchDelSet, which every row reads and
 * writes.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.sms.MessageBoxUtil;
import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.config.TongbaoFeatureSwitch;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.download2.FileDownloader;
import com.quararex.tt.sms.ui.PresenterFactory;
import com.quararex.tt.sms.ui.SlideViewInterface;
import com.quararex.tt.sms.ui.VideoAttachmentView;
import com.quararex.tt.ui.InviteFriend;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.TongbaoActivity;
import com.quararex.tt.util.DownloadStatusManager;
import com.quararex.tt.util.EmoticonParser;
import com.quararex.tt.util.Logger;
import com.quararex.tt.util.AppUpdater;
import com.quararex.tt.util.MediaLauncher;
import com.quararex.tt.util.AppUpdater;
import com.quararex.tt.util.MessageSender;

import java.util.ArrayList;
import java.util.Map;

public class MessageListItem extends RelativeLayout implements View.OnClickListener, SlideViewInterface {
	public static final String EXTRA_URLS = "com.android.mms.ExtraUrls";
	private static final String TAG = "MessageListItem";
	/**
	 * Values for Message.what posted to mHandler: setErrorIndicatorClickListener chooses between
	 * the two edit codes, and onMessageListItemClick posts the resend code.
	 */
	public static final int MSG_LIST_EDIT_MMS = 1;
	public static final int MSG_LIST_EDIT_SMS = 2;
	public static final int MSG_LIST_BATCH_DELETE_COUNT = 3;
	public static final int MSG_LIST_RESEND_SMS = 4;
	private TextView mBodyTextView;	
	private TextView mSmsFromContactView;	// 显示联系人
	private TextView mSmsTimeView;	// 显示信息的时间
	private TextView mSmsTypeView;	// 显示信息的类型，是，否免费，是否是彩信
	private ImageView mIconView;	// 显示联系人头像	
	private ImageView mRightStatusIndicator; // 外发信息发送错误或者彩信读取
	private TextView mTimeview;	// 显示本地处理的时间
	/**
	 * The item from the latest bind call; bind assigns it before any helper runs, so the helpers
	 * and the click listeners that read it see the current row's message.
	 */
	MessageItem mMessageItem;
	private LinearLayout timeLinearLayout;
	private LinearLayout msgItemLinearLayout;	// 区分左右气泡
	private LinearLayout msgTimeLinearLayout;	// 短信时间区域
	/**
	 * Stays null until inflateDownloadControls inflates the download stub; bindCommonMessage
	 * checks for null before hiding it.
	 */
	Button mDownloadButton;
	TextView mDownloadingLabel;
	Context mContext;
	// 彩信图片，音频，视频，待下载彩信（显示下载按钮）
	// 展示音频,视频,截图用
	private View mMmsView;
	/**
	 * mMmsView, mImageView and mSlideShowButton stay null until inflateMmsView runs; reset checks
	 * mImageView before using it.
	 */
	private ImageView mImageView;
	private ImageButton mSlideShowButton;
	private Button mSystemButton;
	private TextView mSendingProgress;	// 发送中的图标
	/**
	 * Target of every posted message; it must be set through setMsgListItemHandler before any
	 * click that posts one.
	 */
	Handler mHandler;
	private RelativeLayout msgItemWholeLayout;
	private RelativeLayout mBatchDelLayout;
	CheckBox mBatchDelCb;
	/**
	 * Row position from bind; setSystemButtonAction passes it to FileDownloader (reduced modulo
	 * 20) and to AppUpdater.
	 */
	private int mPos;
	private LinearLayout mSmsFailedLayout;	// 发送短信失败图标

	public MessageListItem(Context context) {
		super(context);
		mContext = context;
	}

	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Binds SMS and downloaded MMS rows: text, attachment thumbnail, batch-delete state, bubble
	 * side, status, sender, time, type label and avatar, in that order.
	 */
	private void bindCommonMessage(final MessageItem msgItem,boolean inBatchMode) {
		Logger.debug(TAG, " bindCommonMessage ");
		if (mDownloadButton != null) {
			mDownloadButton.setVisibility(View.GONE);
			mDownloadingLabel.setVisibility(View.GONE);
		}
		mBodyTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		// The formatted body is cached on the item, so later binds of the same item skip the
		// subject formatting and emoticon parsing.
		CharSequence formattedMessage = msgItem.getCachedFormattedMessage();
		if (formattedMessage == null) {
			formattedMessage = formatMessage(msgItem.mBody, msgItem.mSubject);
			msgItem.setCachedFormattedMessage(formattedMessage);
		}

		// The body view is hidden only for an MMS that has neither a subject nor a body; in every
		// other case it stays visible.
		if (msgItem.mSubject == null && msgItem.mBody == null && msgItem.isMms()) 
			mBodyTextView.setVisibility(View.GONE);
		else{
			mBodyTextView.setVisibility(View.VISIBLE);
			mBodyTextView.setText(formatMessage(null, msgItem.mSubject));
		}
		mBodyTextView.setText(formattedMessage);
		// Set the Sms view
		if (msgItem.isSms()) {
			hideMmsViewIfNeeded();
		} else {
			// This view is passed in as the SlideViewInterface target; its setImage and setVideo
			// inflate the MMS stub when they are called.
			PresenterFactory.getPresenter(
					"MmsThumbnailPresenter", mContext,
					this, msgItem.mSlideshow).present();
			// 0: no attachment
			if (msgItem.mAttachmentType != 0) {
				// The stub must be inflated before mMmsView is used, because the field is null
				// until then.
				inflateMmsView();
				mMmsView.setVisibility(View.VISIBLE);
				setOnClickListener(msgItem);
				drawPlaybackButton(msgItem);
			} else {
				hideMmsViewIfNeeded();
			}
		}
		setBatchDelState(inBatchMode);

		drawRightStatusIndicator(msgItem);
		// Passing inBatchMode here lets the bubble position itself to the left of the checkbox
		// column while batch mode is on.
		drawLeftStatusIndicator(msgItem.mBoxId,inBatchMode);
		// The sender name appears only on inbox rows whose contact label differs from the
		// localized "self" label.
		String self = mContext.getString(R.string.messagelist_sender_self);
		// 自己不发送给自己填充
		if (MessageBoxUtil.isInbox(msgItem.mBoxId)
				&& null != msgItem.mContact
				&& !msgItem.mContact.equals(self)) {
			mSmsFromContactView.setVisibility(View.VISIBLE);
			mSmsFromContactView.setText(msgItem.mContact);			
		}else{
			
			mSmsFromContactView.setVisibility(View.GONE);			
		}	
		// Shows only the text after the first space. For example, "x 10:30" becomes "10:30". A
		// string with no space, a leading space, or a space as its last character is shown whole.
		if (null != msgItem.mTimestamp) {
			final int index = msgItem.mTimestamp.indexOf(" ");
			if(index>0&&msgItem.mTimestamp.length()>index+1){
			mSmsTimeView.setText(msgItem.mTimestamp.substring(index+1));
			}else{
				mSmsTimeView.setText(msgItem.mTimestamp);
			}
			mSmsTypeView.setText(getMsgTypeString(msgItem));			
		}		
			
		// With no matching contact, the row shows the default icon, a click offers to create a
		// contact for the address, and the icon view is removed from mPhotoLoader because the
		// image is set directly.
		if (ContactDataManager.getContactCount(msgItem.mAddress) == 0) {
			final String msisdn = msgItem.mAddress;
			mIconView.setImageResource(R.drawable.default_contact_icon_selector);
			mIconView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageBoxUtil.doCreateContact(msisdn, mContext);
				}
			});
			mMessageItem.mPhotoLoader.removeView(mIconView);
		} else {
			final ContactInfo2 contactInfo = ContactDataManager.getContactInfo(msgItem.mAddress);
			// Custom users get a fixed drawable resource instead of a loaded photo.
			if (CustomUserList.isCustomUserById(contactInfo.contactId)) {
				mIconView.setImageResource(CustomUserList.getCustomResId(
						contactInfo.contactId));
				mMessageItem.mPhotoLoader.removeView(mIconView);
			} else{
				ArrayList photoIds = contactInfo.photoIds;
				// When the contact has photo ids, the address is passed to loadPhoto along with
				// the photo URI.
				if (photoIds != null && photoIds.size() > 0) {
					mMessageItem.mPhotoLoader.loadPhoto(mIconView, contactInfo.getPhotoUri(),
							msgItem.mAddress);
				} else {
					mMessageItem.mPhotoLoader.loadPhoto(mIconView, contactInfo.getPhotoUri());
				}
			}
			
			mIconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageBoxUtil.doOpenContact(contactInfo, mContext);
				}
			});
		}
		// In batch mode the avatar is made non-clickable so taps are handled by the row's checkbox
		// toggle.
		if (inBatchMode) {
			mIconView.setClickable(false);
		}
		else {
			mIconView.setClickable(true);
		}
	}

	/**
	 * Binds an MMS notification whose content is not yet downloaded. Only the subject is shown,
	 * and the download status picks either a "downloading" label or a download button.
	 */
	private void bindNotifInd(final MessageItem msgItem,boolean inBatchMode) {
		Logger.debug(TAG, " bindNotifInd ");
		hideMmsViewIfNeeded();
		if (TextUtils.isEmpty(formatMessage(null, msgItem.mSubject)) && msgItem.isMms())
			mBodyTextView.setVisibility(View.GONE);
		else{
			mBodyTextView.setVisibility(View.VISIBLE);
			mBodyTextView.setText(formatMessage(null, msgItem.mSubject));
		}
		
		switch (DownloadStatusManager.getInstance().getDownloadStatus(
				msgItem.mMessageUri)) {
		// downloading
		case 129:
			inflateDownloadControls();
			mDownloadingLabel.setVisibility(View.VISIBLE);
			mDownloadButton.setVisibility(View.GONE);
			break;
		default:
			// Long click is enabled only for the button case; bind resets it to false beforehand.
			setLongClickable(true);
			inflateDownloadControls();
			mDownloadingLabel.setVisibility(View.GONE);
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageSender.downloadMms(msgItem, mContext);
				}
			});
			break;
		}
		// Notification rows have no send state, so both the right indicator and the sending
		// progress are hidden.
		mRightStatusIndicator.setVisibility(View.GONE);
		mSendingProgress.setVisibility(View.GONE);
		drawLeftStatusIndicator(msgItem.mBoxId,inBatchMode);
		if (null != msgItem.mTimestamp) {
			final int index = msgItem.mTimestamp.indexOf(" ");
			if(index>0&&msgItem.mTimestamp.length()>index+1){
				mSmsTimeView.setText(msgItem.mTimestamp.substring(index+1));
				}else{
					mSmsTimeView.setText(msgItem.mTimestamp);
				}
			mSmsTypeView.setText(getMsgTypeString(msgItem));
		}
		
		String self = mContext.getString(R.string.messagelist_sender_self);
		// Unlike bindCommonMessage, the sender name here does not depend on the box; only the self
		// label hides it.
		if (null != msgItem.mContact
				&& !msgItem.mContact.equals(self)) {
			mSmsFromContactView.setVisibility(View.VISIBLE);
			mSmsFromContactView.setText(msgItem.mContact);			
		}
		else {
			mSmsFromContactView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * For example, an SMS in box 5 is failed, an MMS with mErrorType 12 is failed, and an MMS with
	 * mErrorType 9 is not.
	 */
	public static boolean isFailedMessage(MessageItem messageItem) {
		// MMS error type 10 and above is a permanent failure; SMS box 5 is the failed box
        boolean isFailedMms = (messageItem.isMms()
                && (messageItem.mErrorType >= 10));
        boolean isFailedSms = (messageItem.isSms()
                && (messageItem.mBoxId == 5));
        return isFailedMms || isFailedSms;
	}

	/**
	 * Builds new RelativeLayout params on every bind so that rules such as ALIGN_PARENT_RIGHT from
	 * an earlier binding of this recycled row do not carry over. Box 1 (inbox) is aligned left
	 * with the left bubble background and the arrow view. Every other box, including unknown ones,
	 * is aligned right with the right background and no arrow.
	 */
	private void drawLeftStatusIndicator(int msgBoxId,boolean inBatchMode) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		LinearLayout.LayoutParams timeLinearLayoutParams = (LinearLayout.LayoutParams)msgTimeLinearLayout.getLayoutParams();		
		View timeView = findViewById(R.id.mms_layout_view);
		View arrowLeftLayoutView = findViewById(R.id.pic_layout_view);
		Resources res = mContext.getResources();
		int messageImageBlank = res.getDimensionPixelSize(R.dimen.message_image_blank);
		res.getDimensionPixelSize(R.dimen.sms_status_indicator);
		int messageImageBlankRight = res.getDimensionPixelSize(R.dimen.message_image_blank_right);
		// Used for top and bottom margins, so the bubble gets only horizontal spacing.
		int margin = 0;
		switch(msgBoxId) {
			// inbox
			case 1:
				msgItemLinearLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				timeLinearLayoutParams.gravity = Gravity.LEFT;
				// Incoming bubbles get message_image_blank on both sides; outgoing bubbles get
				// message_image_blank_right on the left only.
				params.setMargins(messageImageBlank, margin, messageImageBlank, margin);
				timeView.setBackgroundResource(R.drawable.cvsn_bg_left);
				arrowLeftLayoutView.setVisibility(View.VISIBLE);
				
				break;
			// draft, outbox, failed, queued
			case 3:
			case 4:
			case 5:
			case 6:
				msgItemLinearLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				// In batch mode the checkbox column takes the right edge, so the bubble sits to
				// its left instead of against the parent's right side.
				if (true == inBatchMode) {
					params.addRule(RelativeLayout.LEFT_OF, R.id.batchdel_layout);
				}
				else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				timeLinearLayoutParams.gravity = Gravity.RIGHT;
				params.setMargins(messageImageBlankRight, margin, margin, margin);
				timeView.setBackgroundResource(R.drawable.cvsn_bg_right);	
				arrowLeftLayoutView.setVisibility(View.GONE);
				break;
			default:
				msgItemLinearLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				
				if (true == inBatchMode) {
					params.addRule(RelativeLayout.LEFT_OF, R.id.batchdel_layout);
				}
				else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				timeLinearLayoutParams.gravity = Gravity.RIGHT;
				params.setMargins(messageImageBlankRight, margin, margin, margin);
				timeView.setBackgroundResource(R.drawable.cvsn_bg_right);
				arrowLeftLayoutView.setVisibility(View.GONE);
				
				break;
		}
		msgItemLinearLayout.setLayoutParams(params);
		msgTimeLinearLayout.setLayoutParams(timeLinearLayoutParams);
								
	}

	/**
	 * Outgoing messages show either the failed layout, which replaces the time area, or the
	 * sending progress. For other messages the delivery status decides, and only FAILED makes the
	 * right indicator visible and clickable.
	 */
	private void drawRightStatusIndicator(MessageItem msgItem) {		

		if (msgItem.isOutgoingMessage()) {
			// Display the failed layout or the sending indicator.
			if (MessageListItem.isFailedMessage(msgItem)) {
				mRightStatusIndicator.setVisibility(View.GONE);
				mSmsFailedLayout.setVisibility(View.VISIBLE);				
				// Hiding the time area on failure leaves the failed layout in its place.
				msgTimeLinearLayout.setVisibility(View.GONE);
				mSendingProgress.setVisibility(View.GONE);								
			} else {
				// Sending
				mRightStatusIndicator.setVisibility(View.GONE);
				mSendingProgress.setVisibility(View.VISIBLE);				
				mSmsFailedLayout.setVisibility(View.GONE);
				msgTimeLinearLayout.setVisibility(View.VISIBLE);
			}
		} else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.INFO
				|| msgItem.mReadReport) {
			// Delivered or Read
			mRightStatusIndicator.setImageResource(R.drawable.ic_mms_message_details);
			mRightStatusIndicator.setVisibility(View.GONE);							
			mSmsFailedLayout.setVisibility(View.GONE);
			msgTimeLinearLayout.setVisibility(View.VISIBLE);
		} else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.PENDING) {
			// Sending
			mSendingProgress.setVisibility(View.VISIBLE);
			mSmsFailedLayout.setVisibility(View.GONE);
			msgTimeLinearLayout.setVisibility(View.VISIBLE);
		} else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.FAILED) {
			mRightStatusIndicator.setImageResource(R.drawable.sms_failed);			
			mSmsFailedLayout.setVisibility(View.GONE);
			msgTimeLinearLayout.setVisibility(View.VISIBLE);	
			setErrorIndicatorClickListener(msgItem);
			mRightStatusIndicator.setVisibility(View.VISIBLE);
		} else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.RECEIVED) {
			mRightStatusIndicator.setImageResource(R.drawable.ic_sms_mms_delivered);
			mRightStatusIndicator.setVisibility(View.GONE);	
			mSmsFailedLayout.setVisibility(View.GONE);
			msgTimeLinearLayout.setVisibility(View.VISIBLE);
		}else {
			mSmsFailedLayout.setVisibility(View.GONE);
			msgTimeLinearLayout.setVisibility(View.VISIBLE);
			mRightStatusIndicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The handler code is fixed at bind time: mType "sms" gives MSG_LIST_EDIT_SMS (2), anything
	 * else gives MSG_LIST_EDIT_MMS (1). The message object carries the item so the list can act on
	 * it.
	 */
	private void setErrorIndicatorClickListener(final MessageItem msg) {
		final int type = msg.mType.equals("sms") ? MSG_LIST_EDIT_SMS : MSG_LIST_EDIT_MMS;
		mRightStatusIndicator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msgDlg = Message.obtain(mHandler);
				msgDlg.what = type;
				msgDlg.obj = msg;
				msgDlg.sendToTarget();
			}
		});
	}

	/**
	 * Tapping an image or video thumbnail opens the media. The thumbnail's long click is passed to
	 * the row's performLongClick, so the row's long-click handling still works over the image.
	 * Other types clear only the click listener.
	 */
	private void setOnClickListener(final MessageItem msgItem) {
		switch (msgItem.mAttachmentType) {
		// image, video
		case 1:
		case 2:
			mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaLauncher.launch(mContext, msgItem.mMessageUri, msgItem.mSlideshow, null);
				}
			});
			mImageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return performLongClick();
				}
			});
			break;
		default:
			mImageView.setOnClickListener(null);
			break;
		}
	}

	/**
	 * The MessageItem is stored as the button's tag because onClick(View) reads the item from the
	 * tag instead of from mMessageItem.
	 */
	private void drawPlaybackButton(MessageItem msgItem) {
		switch (msgItem.mAttachmentType) {
		// video, audio, slideshow
		case 2:
		case 3:
		case 4:
			// Show the 'Play' button and bind message info on it.
			mSlideShowButton.setTag(msgItem);
			// Set call-back for the 'Play' button.
			mSlideShowButton.setOnClickListener(this);
			mSlideShowButton.setVisibility(View.VISIBLE);
			// Makes rows with playable attachments long-clickable; bind resets this to false
			// before each bind.
			setLongClickable(true);
			break;
		default:
			// Hide the 'Play' button.
			mSlideShowButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Returns the type label with a leading space. For example, a free SMS gives " " plus
	 * type_sms_nocharge, and any non-SMS gives " " plus type_mms_charge.
	 */
	private String getMsgType(MessageItem msgItem) {
		String smsSend = " ";
		if (msgItem.isSms()) {
			if(msgItem.isFreeMsg()) {
				smsSend += mContext.getString(R.string.type_sms_nocharge);
			}
			else {
				smsSend += mContext.getString(R.string.type_sms_charge);
			}
		}
		else {
			smsSend += mContext.getString(R.string.type_mms_charge);
		}
		return smsSend;
	}
	/**
	 * Outgoing messages show a label only after a failure, otherwise a single space. For incoming
	 * messages this also hides the sending progress as a side effect.
	 */
	private String getMsgTypeString(MessageItem msgItem) {
		if (msgItem.isOutgoingMessage()) {
			// Outgoing messages show a type only when they failed.
			if (!isFailedMessage(msgItem)) {
				return " ";
			}
			else {
				return getMsgType(msgItem);
			}
		} else {
			mSendingProgress.setVisibility(View.GONE);
			return getMsgType(msgItem);
			
		}
	}

	/**
	 * Joins an optional subject, formatted through inline_subject, and an emoticon-parsed body,
	 * with " - " between them only when both are present. For example, subject "S" and body "hi"
	 * give the inline_subject text for "S", then " - ", then "hi". When both are null or empty the
	 * builder is empty.
	 */
	private CharSequence formatMessage(String newBody, String subject) {
		final SpannableStringBuilder buf = new SpannableStringBuilder();
		boolean hasSubject = !TextUtils.isEmpty(subject);
		if (hasSubject) {
			buf.append(mContext.getResources().getString(R.string.inline_subject, subject));
		}
		if (!TextUtils.isEmpty(newBody)) {
			if(hasSubject) {
				buf.append(" - ");
			}
			// Converts chat emotion.
			buf.append(EmoticonParser.getInstance().parseEmoticons(newBody));
		}
		return buf;
	}

	/**
	 * The null check makes inflation happen once per view; after a stub inflates it leaves the
	 * hierarchy, so looking it up again would return null.
	 */
	private void inflateDownloadControls() {
		if (mDownloadButton == null) {
			findViewById(R.id.mms_downloading_view_stub).setVisibility(View.VISIBLE);
			mDownloadButton = (Button) findViewById(R.id.btn_download_msg);
			mDownloadingLabel = (TextView) findViewById(R.id.label_downloading);
		}
	}

	/**
	 * Uses the same one-time guard as inflateDownloadControls, here for the MMS stub, with
	 * mMmsView as the marker.
	 */
	private void inflateMmsView() {
		if (mMmsView == null) {
			findViewById(R.id.mms_layout_view_stub).setVisibility(View.VISIBLE);
			mMmsView = findViewById(R.id.mms_view);
			mImageView = (ImageView) findViewById(R.id.image_view);
			mSlideShowButton = (ImageButton) findViewById(R.id.play_slideshow_button);
		}
	}

	private void hideMmsViewIfNeeded() {
		if (mMmsView != null)
			mMmsView.setVisibility(View.GONE);
	}

	/**
	 * The background is reset first so a recycled row does not keep an earlier highlight. In batch
	 * mode the checkbox state comes from whether mMessageItem.mMsgId is in the shared set. If the
	 * set is null, only an error is logged.
	 */
	private void setBatchDelState(boolean inBatchMode) {
		msgItemWholeLayout.setBackgroundResource(android.R.color.transparent);
	    
		if (inBatchMode) {
			//set checkbox state;if msgitem id in BatchDelSet then set it checked
		    if(MessageListAdapter.mBatchDelSet == null) {
		        Logger.error(TAG, "MessageListItem mBatchDelSet is null");
		    }
			else {
				if(MessageListAdapter.mBatchDelSet.contains(mMessageItem.mMsgId)) {
					mBatchDelCb.setChecked(true);
					msgItemWholeLayout.setBackgroundResource(R.color.bg_message_batchdeletemode);
				}
				else {
					mBatchDelCb.setChecked(false);
				}
				mBatchDelLayout.setVisibility(View.VISIBLE);
				msgItemWholeLayout.setClickable(true);
				// Each tap flips the checkbox, the item's membership in mBatchDelSet and the
				// highlight together, which keeps all three in step.
				msgItemWholeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//modify checkbox state;if checked then add msgitem id into mBatchDelSet
						boolean checked = mBatchDelCb.isChecked();
						if(checked) {					    
							mBatchDelCb.setChecked(false);
							MessageListAdapter.mBatchDelSet.remove(mMessageItem.mMsgId);
							msgItemWholeLayout.setBackgroundResource(android.R.color.transparent);
						}
						else {
							mBatchDelCb.setChecked(true);
							MessageListAdapter.mBatchDelSet.add(mMessageItem.mMsgId);	
							msgItemWholeLayout.setBackgroundResource(R.color.bg_message_batchdeletemode);
						}
					}				
				});
			}
		}
		else {
			mBatchDelLayout.setVisibility(View.GONE);	
			msgItemWholeLayout.setClickable(false);
		}
	}

	/**
	 * Resets long-click and records the position and item before the bind helpers, which read
	 * mMessageItem, run. The time header is hidden when the timestamp starts with the item's last
	 * time. For example, last time "A" with timestamp "A 10:30" hides it, and an empty last time
	 * always shows it.
	 */
	public void bind(final MessageItem msgItem, boolean inBatchMode,int pos) {
		mPos = pos;
		mMessageItem = msgItem;		
		setLongClickable(false);
		if (msgItem.getmLastTime().length() > 0 && msgItem.mTimestamp.startsWith(msgItem.getmLastTime())) {
			timeLinearLayout.setVisibility(View.GONE);
		}else {
			timeLinearLayout.setVisibility(View.VISIBLE);
		}
		mTimeview.setText(msgItem.mToShowTime);		
		switch (msgItem.mMessageType) {
			// MMS notification indication
			case 130:
				bindNotifInd(msgItem,inBatchMode);
				break;
			default:
				bindCommonMessage(msgItem,inBatchMode);
				break;
		}

		// For a system message, the row's click listener replaces the batch toggle set in
		// setBatchDelState, and the row becomes long-clickable. Other rows are clickable only in
		// batch mode.
		if (mMessageItem.isSystemMsg()) {
			mSystemButton.setVisibility(View.VISIBLE);
			msgItemWholeLayout.setClickable(true);			
			msgItemWholeLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {	
					onMessageListItemClick();				
				}
			});			
			msgItemWholeLayout.setLongClickable(true);
			updateSystemMsgButton(mMessageItem.mSubSystemMsgType);			
			// Captures the item bound now, so the button uses this message's subtype and data even
			// after mMessageItem changes.
			final MessageItem tag = mMessageItem;
			mSystemButton.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					setSystemButtonAction(tag.mSubSystemMsgType, tag.mTitle,tag.mData,false,tag.mSmsDelete,tag.mSmsBody,tag.mSmsFree);			
				}
			});		
		}
		else {
			mSystemButton.setVisibility(View.GONE);
			msgItemWholeLayout.setClickable(inBatchMode);
			msgItemWholeLayout.setLongClickable(false);
		}
	}

	public MessageItem getMessageItem() {
		return mMessageItem;
	}

	// OnClick Listener for the playback button
	@Override
	public void onClick(View v) {
		MessageItem mi = (MessageItem) v.getTag();
		switch (mi.mAttachmentType) {
		// video, audio, slideshow
		case 2:
		case 3:
		case 4:
			MediaLauncher.launch(mContext, mi.mMessageUri, mi.mSlideshow, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.msg_list_item);
		mBodyTextView = (TextView) findViewById(R.id.text_view);
		mSmsTimeView = (TextView) findViewById(R.id.sms_time_view);
		mSmsTypeView = (TextView) findViewById(R.id.sms_type_view);
		mSmsFromContactView = (TextView) findViewById(R.id.sms_contact_view);
		mRightStatusIndicator = (ImageView) findViewById(R.id.right_status_indicator);
		timeLinearLayout = (LinearLayout) findViewById(R.id.time_layout_view);
		mTimeview = (TextView) findViewById(R.id.time_view);
		mIconView = (ImageView) findViewById(R.id.imageview_icon);
		mSystemButton = (Button) findViewById(R.id.button_system_msg);
		msgItemLinearLayout = (LinearLayout) findViewById(R.id.message_item);
		msgTimeLinearLayout = (LinearLayout) findViewById(R.id.layout_mms_time_area);
		mSendingProgress = (TextView) findViewById(R.id.sendingbar_progress);
		msgItemWholeLayout = (RelativeLayout) findViewById(R.id.item_whole);
		mBatchDelCb = (CheckBox) findViewById(R.id.batchdel_cb);
		mBatchDelLayout = (RelativeLayout) findViewById(R.id.batchdel_layout);
		mSmsFailedLayout = (LinearLayout) findViewById(R.id.layout_mms_error_layout);
	}	

	/**
	 * A failed message posts MSG_LIST_RESEND_SMS, and then the links in the body are handled in
	 * every case: none does nothing, one opens directly, and several show a chooser dialog.
	 */
	public void onMessageListItemClick() {
		if (isFailedMessage(mMessageItem)) {
			Message msgDlg = Message.obtain(mHandler);
			
			msgDlg.what = MSG_LIST_RESEND_SMS;
			msgDlg.obj = mMessageItem;
			msgDlg.sendToTarget();
		}
		URLSpan[] urls = mBodyTextView.getUrls();

		if (urls.length == 0) {
			// Do nothing.
		} else if (urls.length == 1) {
			// Opening the link is wrapped so that a URL no activity can handle is printed rather
			// than thrown.
			try {
				Uri uri = Uri.parse(urls[0].getURL());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			final ArrayList<String> urlList = MediaLauncher.toUrlList(urls);

			ArrayAdapter<String> adapter =
					new ArrayAdapter<String>(mContext, R.layout.select_dialog_item, urlList) {
			};

			TTAlertDialog.Builder b = new TTAlertDialog.Builder(mContext);

			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					// Negative values of which belong to dialog buttons, so only list rows (0 and
					// above) open a link.
					if (which >= 0) {
						Uri uri0 = Uri.parse(urlList.get(which));

						Intent intent = new Intent(Intent.ACTION_VIEW, uri0);
						intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
						mContext.startActivity(intent);
					}
				}
			};

			b.setTitle(R.string.select_link_title);
			b.setCancelable(true);
			b.setAdapter(adapter, click);
			b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.show();
		}
	}
	/**
	 * Sets the system button label for each subtype. bind makes the button visible first, so
	 * subtype 4, and subtype 8 with the feature switch off, hide it afterwards. Unknown subtypes
	 * leave the current text as it is.
	 */
	private void updateSystemMsgButton(int type)
	{
	    switch(type) {
	    // contact
	    case 7:
	        {
	            mSystemButton.setText(R.string.settings_view_contact);
	            break;
	        }
	    // url
	    case 5:
	        {
	        mSystemButton.setText(R.string.settings_view_url);
	        break;
	     	}
	    // install
	    case 1:
	        {
	            mSystemButton.setText(R.string.settings_install_now);
	            break;
	        }
	    // update
	    case 2:
	        {
	            mSystemButton.setText(R.string.settings_update_now);
	            break;
	        }
	    // phone
	    case 6:
	        {
	            mSystemButton.setText(R.string.settings_call_now);
	            break;
	        }
	    // invite
	    case 3:
	        {
	            mSystemButton.setText(R.string.settings_invite_friend);                 
	            break;
	        }
	    // kill
	    case 4:
	        {
	        
	            mSystemButton.setVisibility(View.GONE);
	            break;
	        }
	        
	    // voip assist
	    case 8:
            {
                if (!TongbaoFeatureSwitch.isEnabled()) {
                    mSystemButton.setVisibility(View.GONE);
                } else {
                    mSystemButton.setVisibility(View.VISIBLE);
                    mSystemButton.setText(R.string.voip_assist_button);
                }
                break;
            }
	    default:
			break;
	    }

	}
	
	/**
	 * Carries out the system-message action for each subtype: download, update, invite, hide, open
	 * URL, call, open the main screen, or open the VoIP assistant. bind always passes enableKill
	 * as false.
	 */
	final void setSystemButtonAction(int type, String title, String data, boolean enableKill,boolean smsDelete,String smsBody,int smsType){
		switch(type){
		// install
		case 1:
		      if(data!= null)
		      {
		          // The position modulo 20 is passed as an id; for example, row 45 passes 5.
		          FileDownloader.checkAndDownload(data,mPos%20,"install", getContext(),mHandler);
		      }
		      break;
		// update
		case 2:
              if(data!= null)
              {
                  AppUpdater.checkUpdate(enableKill,data,mPos,getContext(),mHandler,smsDelete, smsBody, smsType);
              }
              break;
		// invite
		case 3:
			{				
				Intent in = new Intent();
				in.setClass(getContext(), InviteFriend.class);
				getContext().startActivity(in);
			}			
			break;		
		// kill
		case 4:
			mSystemButton.setVisibility(View.GONE);
            break;
		// url
		case 5:
			// A null or unparsable data string, or a URL with no handler, throws inside the try
			// and is printed, so the click does nothing.
			try{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(data));
			getContext().startActivity(i);	
        	
			}catch(Exception e)
			{
				e.printStackTrace();
				break;
			}
			break;
		// phone
		case 6:
			if (data != null) {
				CallCenter.sendCallByNumber(getContext(), data);
			}
			break;
		// contact
		case 7:
			{
				Intent in = new Intent();
				in.setClass(getContext(), MainActivity.class);
				getContext().startActivity(in);
			}
			break;
        // voip assist
        case 8:
            {
                Intent in = new Intent();
                in.setClass(getContext(), TongbaoActivity.class);
                getContext().startActivity(in);
            }
            break;
        default:
			break;            
		}
	}

    /**
     * The playback methods of SlideViewInterface are empty because the row shows only thumbnails
     * and plays media through MediaLauncher.
     */
    @Override
	public void pauseAudio() {
	}

	@Override
	public void pauseVideo() {
	}

	/**
	 * Hides the thumbnail only if the MMS stub has already been inflated.
	 */
	@Override
	public void reset() {
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void seekAudio(int seekTo) {
	}

	@Override
	public void seekVideo(int seekTo) {
	}

	@Override
	public void setAudio(Uri audio, String name, Map extras) {
	}

	/**
	 * Inflates the MMS stub if needed, and shows the missing-picture drawable when the bitmap is
	 * null.
	 */
	@Override
	public void setImage(String name, Bitmap bitmap) {
		inflateMmsView();
		Bitmap bm = bitmap;
		if(bitmap == null) {
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_missing_thumbnail_picture);
		}
		mImageView.setImageBitmap(bm);
		mImageView.setVisibility(VISIBLE);
	}

	@Override
	public void setImageRegionFit(String fit) {
	}

	@Override
	public void setImageVisibility(boolean visible) {
	}

	@Override
	public void setText(String name, String text) {
	}

	@Override
	public void setTextVisibility(boolean visible) {
	}

	/**
	 * Must be called before bind's listeners can post messages.
	 */
	public void setMsgListItemHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void setVideo(String name, Uri video) {
		// Builds a thumbnail from the video URI, and falls back to the missing-video drawable when
		// no thumbnail is produced.
		inflateMmsView();
		Bitmap bitmap = VideoAttachmentView.createVideoThumbnail(mContext, video);
		Bitmap bm = bitmap;
		if(bitmap == null) {
			bm = BitmapFactory.decodeResource(this
					.getResources(), R.drawable.ic_missing_thumbnail_video);
		}
		mImageView.setImageBitmap(bm);
		mImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVideoVisibility(boolean visible) {
	}

	/**
	 * This boolean overload comes from SlideViewInterface and is separate from
	 * View.setVisibility(int); it does nothing.
	 */
	@Override
	public void setVisibility(boolean visible) {
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void startVideo() {
	}

	@Override
	public void stopAudio() {
	}

	@Override
	public void stopVideo() {
	}

	
}
