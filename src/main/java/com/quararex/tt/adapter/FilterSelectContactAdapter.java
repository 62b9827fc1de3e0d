package com.quararex.tt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNumber;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Checkbox rows of the contacts that match the search text. Ticked contacts are kept in
 * selectNums, which the screen may share with its full-list adapter; the ok button shows how many
 * are ticked. maxCount below 0 means no limit.
 */
public class FilterSelectContactAdapter extends BaseDataAdapter {

    public Set selectNums = new HashSet();

    private final ContactPhotoLoader photoLoader;
    private final int maxCount;
    private final Button okButton;
    private final Button cancelButton;

    public FilterSelectContactAdapter(ContactPhotoLoader photoLoader, Context context, Vector items,
            int maxCount, String filter, Button okButton) {
        this(photoLoader, context, items, maxCount, filter, okButton, null);
    }

    public FilterSelectContactAdapter(ContactPhotoLoader photoLoader, Context context, Vector items,
            int maxCount, String filter, Button okButton, Button cancelButton) {
        super(context, items, false, filter);
        this.photoLoader = photoLoader;
        this.maxCount = maxCount;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    private boolean isFull() {
        return maxCount >= 0 && selectNums.size() >= maxCount;
    }

    /**
     * Ticks every listed contact, up to maxCount.
     */
    public void selectAllContacts() {
        for (int i = 0; i < getCount() && !isFull(); i++) {
            selectNums.add(items.get(i));
        }
        updateButtons();
    }

    private void updateButtons() {
        int count = selectNums.size();
        if (okButton != null) {
            okButton.setText(String.format(context.getString(R.string.selectcontacts_confirm), "(" + count + ")"));
        }
        if (cancelButton != null) {
            cancelButton.setText(count > 0 ? R.string.select_cancle : R.string.select_all);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contactmsg_list_item, null);
        }
        final ContactInfo2 contact = (ContactInfo2) items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.textview_contact_name);
        TextView phoneView = (TextView) convertView.findViewById(R.id.textview_contact_phone);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
        nameView.setText(contact.getDisplayName());
        phoneView.setText(contact.numbers.size() > contact.getSelectedIndex()
                ? ((ContactNumber) contact.numbers.get(contact.getSelectedIndex())).number : "");
        photoLoader.loadPhoto((android.widget.ImageView) convertView.findViewById(R.id.imageview_contact_icon),
                contact.getPhotoId());
        boolean selected = selectNums.contains(contact);
        checkBox.setChecked(selected);
        checkBox.setEnabled(selected || !isFull());
        convertView.findViewById(R.id.linearlayout_contact_item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectNums.contains(contact)) {
                    selectNums.remove(contact);
                } else if (!isFull()) {
                    selectNums.add(contact);
                }
                updateButtons();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
