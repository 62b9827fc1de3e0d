/*
 * Feeds a list of conversation threads from a cursor, inflating one conversation_list_item row per
 * entry and binding it through a Conversation and ConversationHeader built from that row.
 * Reloading can be deferred: with auto-requery off, onContentChanged only raises a dirty flag, and
 * the owner later calls Requery, which reloads the cursor and tells the message-list handler when
 * the list is empty. Batch-delete mode is a flag passed into each bound row.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.sms.dataprovider.Conversation;
import com.quararex.tt.util.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * The back-end data adapter for ConversationList.
 */
public class ConversationListAdapter extends CursorAdapter {
	private static final String TAG = "ConversationListAdapter";

	protected ContactPhotoLoader mPhotoLoader;
	private final LayoutInflater mFactory;

	private Cursor mCursor;

    /**
     * Columns for the conversation list query; the COLUMN_ constants below are indices into this
     * array, so reordering it means renumbering them.
     */
    public static final String[] PROJECTION = new String[]{
        "_id",
        "message_count",
        "recipient_ids",
        "date",
        "read",
        "snippet",
        "snippet_cs",
        "error",
        "has_attachment",
    };
    public static final int COLUMN_ID                = 0;
    public static final int COLUMN_MESSAGE_COUNT     = 1;
    public static final int COLUMN_RECIPIENTS_IDS        = 2;
    public static final int COLUMN_DATE              = 3;
    public static final int COLUMN_READ              = 4;
    public static final int COLUMN_SNIPPET           = 5;
    public static final int COLUMN_SNIPPET_CHARSET   = 6;
    public static final int COLUMN_ERROR             = 7;
    public static final int COLUMN_HAS_ATTACHMENT    = 8;

    static final String[] DRAFT_PROJECTION = new String[] {
        "_id",
        "thread_id",
    };

    static final int COLUMN_DRAFT_THREAD_ID   = 1;

    static final String[] SEARCH_PROJECTION = new String[] {
        "transport_type",
        "_id",
        "thread_id",
        "address",
        "body",
        "date",
        "read",
        "type",
        "sub",
        "sub_cs",
        "date",
        "read",
        "fn",
        "name"
    };

    public static final int COLUMN_MESSAGE_TYPE     = 0;
    public static final int COLUMN_MESSAGE_ID        = 1;
    public static final int COLUMN_THREAD_ID         = 2;
    public static final int COLUMN_SMS_ADDRESS    = 3;
    public static final int COLUMN_SMS_BODY       = 4;
    public static final int COLUMN_SMS_DATE       = 5;
    public static final int COLUMN_SMS_READ       = 6;
    public static final int COLUMN_SMS_TYPE       = 7;
    public static final int COLUMN_MMS_SUBJECT       = 8;
    public static final int COLUMN_MMS_SUBJECT_CHARSET = 9;
    public static final int COLUMN_MMS_DATE       = 10;
    public static final int COLUMN_MMS_READ       = 11;


    /**
     * When false, which is the default, content changes only set mDataChange instead of reloading
     * the cursor.
     */
    private boolean mAutoRequery;
    private boolean mDataChange;

    /**
     * Receives message code 1 when a reload leaves the list empty, and is also handed to every
     * bound row.
     */
    private Handler mMsgListHandler;

    private final Stack mThingsToLoad = new Stack();

    /*
     * 改变onContentChanged()的调用模式:内容改变后不立即读取数据，改为手动控制
     */
    public void setAutoQuery(boolean autoQuery)
    {
    	mAutoRequery = autoQuery;
    }

    public void setDataChange(boolean change)
    {
    	mDataChange = change;
    }


    /**
     * Reloads only when a cursor exists and a change was recorded, then clears the flag so
     * repeated calls without new changes do nothing.
     */
    public void Requery()
    {
    	if (mCursor != null && mDataChange)
    	{
    		Logger.debug(TAG, "Requery ");
    		mDataChange = false;
    		mCursor.requery();

            // getCount reads the reloaded cursor, so zero rows here means the list is now empty
            // and the owner is told with message code 1.
            if ( mMsgListHandler != null && this.getCount() <= 0)
            {
            	Message mesg = mMsgListHandler.obtainMessage(1);
            	mMsgListHandler.sendMessage(mesg);
            }
    	}
    	else
    	{
    		Logger.debug(TAG, "Requery mCursor:" + mCursor);
    	}
    }

    public void setMsgListHandler(Handler handler)
    {
    	this.mMsgListHandler = handler;
    }

    public void setPicLoader(ContactPhotoLoader loader)
    {
    	this.mPhotoLoader = loader;
    }


    /**
     * The two-argument super constructor registers for content changes, which arrive through
     * onContentChanged below; the static delete set is replaced with a fresh empty one on each
     * construction.
     */
    public ConversationListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mFactory = LayoutInflater.from(context);
        batchDeleteSet = new HashSet<Object>();
    	this.mCursor = cursor;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (view instanceof ConversationHeaderView) {
            ConversationHeaderView headerView = (ConversationHeaderView) view;
            // A new Conversation and ConversationHeader are built on every bind, from the cursor
            // already positioned on this row.
            Conversation conv = Conversation.fromCursor(context,
                        cursor);

            ConversationHeader ch = new ConversationHeader(context, conv, mPhotoLoader);
            headerView.bind(context, ch, isBatchDelete);

            headerView.setMsgItemHandler(mMsgListHandler);
        }
    }

    public boolean getBatchDelete()
    {
    	return isBatchDelete;
    }

    public void setBatchDelete(boolean bDelete)
    {
    	isBatchDelete = bDelete;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Pending entries belong to the old cursor, so they are dropped under the stack's own
        // lock.
        synchronized (mThingsToLoad) {
            mThingsToLoad.clear();
        }

        // update cursor member
        mCursor = cursor;

        // mCursor is set first so Requery targets the new cursor; the framework then closes the
        // old one.
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mFactory.inflate(R.layout.conversation_list_item, parent, false);
    }

    @Override
    protected void onContentChanged() {
    	// With auto-requery off the change is only recorded, and nothing reloads until Requery is
    	// called.
    	if (mAutoRequery)
    	{
    		super.onContentChanged();
    	}
    	else
    	{
    		mDataChange = true;
    	}
    }

    public void clearDeleteSet()
    {
    	if (batchDeleteSet != null)
    	{
    		batchDeleteSet.clear();
    	}
    }

    /**
     * Static, so every adapter shares one selection set, and constructing a new adapter discards
     * earlier selections.
     */
    public static Set batchDeleteSet = null;
    private boolean isBatchDelete = false;

}
