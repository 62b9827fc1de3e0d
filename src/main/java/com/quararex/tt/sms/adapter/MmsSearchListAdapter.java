/*
 * Binds search-result rows from a cursor of messages, showing the sender's contact name or number,
 * the message date and the body along with the current search string. newView inflates each row
 * and bindView fills it from the cursor's thread_id, address, body, _id and date columns, so the
 * cursor must supply them. Clicking a row hands the thread and row ids to an ItemClickListener.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.sns.photo.DateFormatter;
import com.quararex.tt.sms.ui.SearchActivity.TextViewSnippet;

public class MmsSearchListAdapter extends CursorAdapter {
    /**
     * Read on each bind, so a new value reaches only rows bound after setSearchString.
     */
    private String         mSearchString;
    Context mContext;

    public MmsSearchListAdapter(Context context, Cursor cursor,
            boolean autoRequery) {
        super(context, cursor, autoRequery);
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title    = (TextView)(view.findViewById(R.id.title));
        TextView date     = (TextView)(view.findViewById(R.id.date));
        TextViewSnippet subject 
                          = (TextViewSnippet)(view.findViewById(R.id.subtitle));

        int threadColumn  = cursor.getColumnIndex("thread_id");
        int phoneColumn   = cursor.getColumnIndex("address");
        int subjectColumn = cursor.getColumnIndex("body");
        int idColumn      = cursor.getColumnIndex("_id");
        int dateColumn    = cursor.getColumnIndex("date");

        String phoneNumber       = cursor.getString(phoneColumn);
        long   threadId          = cursor.getLong(threadColumn);
        long   rowId             = cursor.getLong(idColumn);
        String subjectString     = cursor.getString(subjectColumn);
        String searchStringParse = getSearchString();

        // Show the contact name if known, otherwise the phone number
        ContactInfo2 contact = phoneNumber != null ? 
           ContactDataManager.findByAddress(phoneNumber): null;
        String name = contact != null? contact.name: null;
        if (name == null || name.trim().length() < 1)
           name = phoneNumber;

        title.setText(name);
        date.setText(DateFormatter.formatTime(context, cursor.getLong(dateColumn)));
        subject.setText(subjectString, searchStringParse);
        // A new listener is set on each bind because a recycled view would otherwise keep the ids
        // of an earlier row.
        view.setOnClickListener(new ItemClickListener(this, threadId, rowId));

    }

    public String getSearchString() {
        return mSearchString;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the returned row to parent itself.
        return LayoutInflater.from(context).inflate(R.layout.search_item, 
            parent, false);
    }

    public void setSearchString(String searchString) {
        mSearchString = searchString;
    }

}
