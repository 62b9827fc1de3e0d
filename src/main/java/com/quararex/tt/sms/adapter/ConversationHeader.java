/*
 * Snapshots one conversation's display values for a list row, copied once from a Conversation at
 * construction. The subject defaults to empty, the date is formatted and the phone number is also
 * kept as a long. Only the sender string is guarded by mFromLock. A view registered through
 * setWaitingView gets onHeaderLoaded once: straight away if the string exists, or later when
 * setFrom or setFromAndPresence supplies it. The constructor fills the string from the recipient
 * list, so a waiting view registered afterward is notified at once whenever the join gave a
 * non-null string.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;

import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.sns.photo.DateFormatter;
import com.quararex.tt.sms.dataprovider.Conversation;
import com.quararex.tt.sms.dataprovider.RecipientList;
import com.quararex.tt.dataprovider.DataUtil;

/**
 * 显示对话列表时，每行显示的存储行，同得出实际显示的行的View：ConversationHeaderView
 * ConversationHeaderView bind ConversationHeader，如果ConversationHeader如果有变化，则ConversationHeaderView会更新
 */
public class ConversationHeader {
    private String mRecipientString;
    private RecipientList mRecipients;
    private String mSubject;
    private long miPhoneNumber;
    private long mThreadId;
    private String mDate;
    private String mPhoneNumber;
    private boolean mIsRead;
    private boolean mHasError;
    private boolean mHasAttachment;
    private boolean mIsMms;
    private int mMessageCount;
    private int mUnReadMessageCount;
    private boolean mHasDraft;
    protected ContactPhotoLoader mPhotoLoader = null;


    // guards the recipient string and the waiting view
    private final Object mFromLock = new Object();
    /**
     * View to notify once the sender string is known; null when none is pending.
     */
    private ConversationHeaderView mViewWaitingForFromChange;
    /**
     * Stays null after the no-argument constructor, so updateRecipients cannot be called on such
     * an instance.
     */
    Conversation mConversation;

    public ConversationHeader() {
    }
    
    public ConversationHeader(Context context, Conversation conv, ContactPhotoLoader photoLoader) {
        this.mConversation = conv;
        mThreadId = conv.getThreadId();
        
        mSubject = conv.getSubject();

        mSubject =  mSubject==null?"":mSubject;

        mDate = DateFormatter.formatTime(context, conv.getDate());
        mIsRead = !conv.isUnread();
        mHasError = conv.hasError();
        mHasDraft = conv.hasDraft();
        mMessageCount = conv.getMessageCount();
        mHasAttachment = conv.hasAttachment();
        mIsMms = conv.isMms();
        mPhotoLoader = photoLoader;
        mPhoneNumber = conv.getPhoneNumber();
        // Numeric form of the phone number, exposed through getiPhoneNumber.
        miPhoneNumber = DataUtil.phoneNumberToLong(mPhoneNumber);
        mUnReadMessageCount = conv.getUnReadMessageCount();
        updateRecipients();
    }

    /**
     * If a view is waiting for the from string and it is available, call the view's
     * onHeaderLoaded method.
     */
    private void conditionallyRunFromChangedCallback() {
        // The view reference is cleared after the callback, so each registration fires at most
        // once. setFrom and setWaitingView call this while already holding the lock, which is fine
        // because Java monitors are reentrant.
        synchronized (mFromLock) {
            // if we have a pending view and we have a recipient string, update the view
            if (mViewWaitingForFromChange != null && mRecipientString != null) {
                mViewWaitingForFromChange.onHeaderLoaded(this);
                mViewWaitingForFromChange = null;
            }
        }
    }

    public String getDate() {
        return mDate;
    }
    
    public String getFrom() {
        // Reads under the lock, so a sender set from another thread is visible here.
        synchronized (mFromLock) {
            return mRecipientString;
        }
    }

    public int getMessageCount() {
        return mMessageCount;
    }
    
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getSubject() {
        return mSubject;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public int getUnReadMessageCount() {
        return mUnReadMessageCount;
    }
    
    public long getiPhoneNumber() {
        return miPhoneNumber;
    }

    public boolean hasAttachment() {
        return mHasAttachment;
    }

    public boolean hasDraft() {
        return mHasDraft;
    }

    public boolean hasError() {
        return mHasError;
    }

    public boolean isMms() {
        return mIsMms;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setFrom(String from) {
        synchronized (mFromLock) {
            mRecipientString = from;
            conditionallyRunFromChangedCallback();
        }
    }

    public void setFromAndPresence(final String from, final int presenceResId) {
        synchronized (mFromLock) {
            mRecipientString = from;
            conditionallyRunFromChangedCallback();
        }
    }
    
    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setUnReadMessageCount(int mUnReadMessageCount) {
        this.mUnReadMessageCount = mUnReadMessageCount;
    }

    /**
     * If a sender string is already present, onHeaderLoaded runs during this call, on the caller's
     * thread.
     */
    public void setWaitingView(ConversationHeaderView mViewWaitingForFromChange) {
        synchronized (mFromLock) {
            this.mViewWaitingForFromChange = mViewWaitingForFromChange;
            // In some cases we've already calculated our From string and just need to display it.
            conditionallyRunFromChangedCallback();
        }
    }

    public void setiPhoneNumber(long miPhoneNumber) {
        this.miPhoneNumber = miPhoneNumber;
    }

    @Override
    public String toString() {
        return "[ConversationHeader from:" + getFrom() + " subject:" + getSubject() + "]";
    }

    /**
     * Rebuilds the sender from the conversation's current recipients joined with ", ", e.g.
     * recipients A and B give "A, B". Unlike setFrom, it does not notify a waiting view.
     */
    public void updateRecipients() {
        mRecipients = mConversation.getRecipients();
        mRecipientString = mRecipients.join(", ");
    }
}
