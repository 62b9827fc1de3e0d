package com.quararex.tt.sms.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.mmsmodel.SlideshowModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of a thread's message list, read from the device's message provider: an SMS
 * (content://sms) or an MMS (content://mms). mTimestamp is "date time"; the list hides the date
 * header of a row whose day equals the previous row's (mLastTime).
 */
public class MessageItem {

	public enum DeliveryStatus {
		NONE, INFO, FAILED, PENDING, RECEIVED
	}

	private static final Uri MMS_URI = Uri.parse("content://mms");

	public String mType;
	public long mMsgId;
	public int mBoxId;
	public int mMessageType;
	public int mErrorType;
	public int mAttachmentType;
	public Uri mMessageUri;
	public String mAddress;
	public String mContact;
	public String mBody;
	public String mSubject;
	public String mTimestamp;
	public String mToShowTime;
	public DeliveryStatus mDeliveryStatus = DeliveryStatus.NONE;
	public boolean mReadReport;
	public SlideshowModel mSlideshow;
	public ContactPhotoLoader mPhotoLoader;

	public int mSubSystemMsgType;
	public String mTitle;
	public String mData;
	public boolean mSmsDelete;
	public String mSmsBody;
	public int mSmsFree;

	private String mLastTime = "";
	private CharSequence mCachedFormattedMessage;

	/**
	 * type is "sms" or "mms"; the cursor stands on a row of content://sms or content://mms.
	 */
	public MessageItem(Context context, String type, Cursor cursor, ContactPhotoLoader photoLoader) {
		mType = type;
		mPhotoLoader = photoLoader;
		mMsgId = getLong(cursor, "_id");
		long date;
		if (isSms()) {
			mBoxId = (int) getLong(cursor, "type");
			mAddress = getString(cursor, "address");
			mBody = getString(cursor, "body");
			mSubject = getString(cursor, "subject");
			date = getLong(cursor, "date");
			mMessageUri = ContentUris.withAppendedId(Uri.parse("content://sms"), mMsgId);
			long status = getLong(cursor, "status");
			if (status == 64) {
				mDeliveryStatus = DeliveryStatus.FAILED;
			} else if (status == 32) {
				mDeliveryStatus = DeliveryStatus.PENDING;
			} else if (status == 0 && cursor.getColumnIndex("status") >= 0 && !cursor.isNull(cursor.getColumnIndex("status"))) {
				mDeliveryStatus = DeliveryStatus.RECEIVED;
			}
		} else {
			mBoxId = (int) getLong(cursor, "msg_box");
			mMessageType = (int) getLong(cursor, "m_type");
			mSubject = getString(cursor, "sub");
			date = getLong(cursor, "date") * 1000L;
			mMessageUri = ContentUris.withAppendedId(MMS_URI, mMsgId);
			mErrorType = (int) getLong(cursor, "err_type");
			mReadReport = getLong(cursor, "rr") == 128;
			mAddress = getString(cursor, "address");
			if (mMessageType != 130) {
				try {
					mSlideshow = SlideshowModel.createFromMessageUri(context, mMessageUri);
					mAttachmentType = mSlideshow.getAttachmentType();
					mBody = mSlideshow.getText();
				} catch (Exception e) {
					mSlideshow = new SlideshowModel();
				}
			}
		}
		if (mBoxId == 1 && mAddress != null) {
			mContact = ContactDataManager.getDisplayName(mAddress);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTimestamp = format.format(new Date(date));
		mToShowTime = mTimestamp.substring(0, mTimestamp.indexOf(' '));
	}

	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	public boolean isSms() {
		return "sms".equals(mType);
	}

	public boolean isMms() {
		return "mms".equals(mType);
	}

	/**
	 * Outbox, failed and queued SMS (4, 5, 6) and an MMS in the outbox (4).
	 */
	public boolean isOutgoingMessage() {
		if (isMms()) {
			return mBoxId == 4;
		}
		return mBoxId == 4 || mBoxId == 5 || mBoxId == 6;
	}

	public boolean isSystemMsg() {
		return mSubSystemMsgType != 0;
	}

	public boolean isFreeMsg() {
		return mSmsFree != 0;
	}

	public CharSequence getCachedFormattedMessage() {
		return mCachedFormattedMessage;
	}

	public void setCachedFormattedMessage(CharSequence formattedMessage) {
		mCachedFormattedMessage = formattedMessage;
	}

	/**
	 * The day of the row above this one, or "" for the first row.
	 */
	public String getmLastTime() {
		return mLastTime;
	}

	public void setmLastTime(String lastTime) {
		mLastTime = lastTime == null ? "" : lastTime;
	}
}
