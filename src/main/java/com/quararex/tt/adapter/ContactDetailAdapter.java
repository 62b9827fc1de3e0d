package com.quararex.tt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;

/**
 * The detail rows of a contact: its e-mail addresses, then postal addresses, then notes. In copy
 * mode a tap on a row of the chosen kind copies its text.
 */
public class ContactDetailAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList mails;
    private final ArrayList postals;
    private final ArrayList notes;
    private boolean copyMail;
    private boolean copyPostal;

    public ContactDetailAdapter(Context context, ArrayList mails, ArrayList postals, ArrayList notes) {
        this.context = context;
        this.mails = mails != null ? mails : new ArrayList();
        this.postals = postals != null ? postals : new ArrayList();
        this.notes = notes != null ? notes : new ArrayList();
    }

    public void setCopyMode(boolean copyMail, boolean copyPostal) {
        this.copyMail = copyMail;
        this.copyPostal = copyPostal;
    }

    @Override
    public int getCount() {
        return mails.size() + postals.size() + notes.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < mails.size()) {
            return mails.get(position);
        }
        position -= mails.size();
        if (position < postals.size()) {
            return postals.get(position);
        }
        return notes.get(position - postals.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String textOf(Object item) {
        if (item instanceof NamedTagValue) {
            return ((NamedTagValue) item).getValue();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setPadding(20, 20, 20, 20);
        }
        final String text = textOf(getItem(position));
        row.setText(text);
        boolean copyable = position < mails.size() ? copyMail
                : position < mails.size() + postals.size() && copyPostal;
        if (copyable) {
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemUtils.copyToClipboard(context, text);
                }
            });
        } else {
            row.setOnClickListener(null);
        }
        return row;
    }
}
