/*
 * Backs a multi-select list of conversations for batch deletion, drawing each row from a Cursor
 * whose column 0 holds the row id. getView moves the cursor to the row and restores the row's
 * checkbox from mCheckedId. It then attaches click listeners that carry that id and delegates to
 * bindView, which fills a BatchDelMsgView through a ConversationHeader built from the current
 * cursor row. selectCancleAll and updateBtnArea share the mChecked flag: while it is true the
 * cancel button offers select-all and the next selectCancleAll checks every row, and while it is
 * false that call clears the selection.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.sms.dataprovider.Conversation;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class BatchDelMsgListAdapter extends CursorAdapter {
    public class ContactHolder {
        TextView mSubjectView;
        TextView mFromView;
        CheckBox mCheckBox;
        LinearLayout mLinearLayout;
    }

    final Context mContext;
    Button mBtnOk;
    private boolean mChecked = true;
    private Button mBtnCancel;
    private final boolean mSimpleMode;
    /**
     * Holds the column-0 ids of checked rows as boxed Long values, so a lookup only matches when
     * it is given a long as well.
     */
    public Set mCheckedId = new HashSet();
    private static final boolean LOCAL_LOGV = false;
    private static final String TAG = "BatchDelMsgListAdapter";
    private final LayoutInflater mFactory;
    private final Stack mThingsToLoad = new Stack();

    public BatchDelMsgListAdapter(Context context, Cursor c, boolean simple,
            Button ok, Button cancel) {
        super(context, c, false /* auto-requery */);

        mContext = context;
        mSimpleMode = simple;
        mFactory = LayoutInflater.from(context);
        this.mBtnOk = ok;
        this.mBtnCancel = cancel;
    }

    /**
     * Keeps the two buttons in step with the selection. With any id checked, OK is enabled, the
     * cancel button shows the cancel-selection text and mChecked becomes false, so the next
     * selectCancleAll clears. With none checked, OK is disabled and the button offers select-all.
     */
    final void updateBtnArea() {
        if (mCheckedId.size() > 0) {
            mBtnOk.setEnabled(true);
            mBtnCancel.setText(R.string.select_cancle);
            setmChecked(false);
        } else {
            mBtnOk.setEnabled(false);
            mBtnCancel.setText(R.string.select_all);
            setmChecked(true);
        }
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Only BatchDelMsgView rows are filled; a row whose root is another view type is returned
        // unbound.
        if (view instanceof BatchDelMsgView) {
            BatchDelMsgView headerView = (BatchDelMsgView) view;
            Conversation conv = Conversation.fromCursor(context, cursor);
            // A null photo loader is passed; the header only stores it.
            ConversationHeader ch = new ConversationHeader(context, conv, null);
            headerView.bind(context, ch);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The pending-load stack is emptied under its own lock before the new cursor replaces the
        // old one.
        synchronized (mThingsToLoad) {
            mThingsToLoad.clear();
        }
        super.changeCursor(cursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ContactHolder mCurContactHolder = null;
        Cursor cursor = getCursor();
        // Moves the shared cursor to this row, so the id read below and bindView both see the same
        // record.
        cursor.moveToPosition(position);
        long rowId = cursor.getLong(0);
        if (convertView != null) {
            view = convertView;
            mCurContactHolder = (ContactHolder) view.getTag();
        } else {
            view = mFactory.inflate(R.layout.batchdelmsg_list_item,
                    parent, false);
            mCurContactHolder = new ContactHolder();
            mCurContactHolder.mSubjectView = (TextView) view.findViewById(R.id.from);
            mCurContactHolder.mFromView = (TextView) view.findViewById(R.id.subject);
            mCurContactHolder.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_batchdelselect);
            mCurContactHolder.mLinearLayout = (LinearLayout) view.findViewById(R.id.batchlinearlayout);
            view.setTag(mCurContactHolder);
        }
        mCurContactHolder.mCheckBox.setOnClickListener(null);
        if (mCheckedId.contains(rowId)) {
            mCurContactHolder.mCheckBox.setChecked(true);
            mCurContactHolder.mCheckBox.setEnabled(true);
        } else {
            mCurContactHolder.mCheckBox.setChecked(false);
            mCurContactHolder.mCheckBox.setEnabled(true);
        }
        // The row area and the checkbox both get listeners built with this row's id and holder, so
        // a recycled view never acts on the id of a row it showed before.
        mCurContactHolder.mLinearLayout.setOnClickListener(new BatchDelItemClickListener(this, rowId, mCurContactHolder));
        mCurContactHolder.mCheckBox.setOnClickListener(new BatchDelCheckClickListener(this, rowId, mCurContactHolder));
        bindView(view, mContext, cursor);
        return view;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mFactory.inflate(R.layout.batchdelmsg_list_item,
                parent, false);
    }

    /**
     * Example: with three rows and mChecked true, all three ids are added and mChecked becomes
     * false; the next call empties the set and sets it back to true. notifyDataSetChanged makes
     * getView redraw every row and refresh each checkbox from the set.
     */
    public void selectCancleAll() {
        if (ismChecked()) {
            Cursor cursor = getCursor();
            if (cursor.moveToFirst()) {
                do {
                    long curId = cursor.getLong(0);
                    if (!mCheckedId.contains(curId)) {
                        mCheckedId.add(curId);
                    }
                } while (cursor.moveToNext());
            }
        } else {
            mCheckedId.clear();
        }
        mChecked = !mChecked;
        notifyDataSetChanged();
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

}
