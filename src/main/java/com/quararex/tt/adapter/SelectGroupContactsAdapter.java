package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.dataprovider.GroupParentInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contact picker by group: one GroupParentInfo row per group, with the group's contacts as
 * checkbox children. Ticked contacts are kept in selectNums and counted on the ok button.
 */
public class SelectGroupContactsAdapter extends BaseExpandableListAdapter {

    public Set selectNums = new HashSet();

    private final ContactPhotoLoader photoLoader;
    private final Context context;
    private final LayoutInflater inflater;
    private final List group;
    private final List child;
    private final Button okButton;
    private final Button cancelButton;

    public SelectGroupContactsAdapter(ContactPhotoLoader photoLoader, Context context, List group,
            List child, Button okButton, Button cancelButton) {
        this.photoLoader = photoLoader;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.group = group;
        this.child = child;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    /**
     * The number of contacts over all groups.
     */
    public int getChildrenCount() {
        int count = 0;
        for (int i = 0; i < child.size(); i++) {
            count += ((List) child.get(i)).size();
        }
        return count;
    }

    /**
     * Ticks or unticks every contact of every group.
     */
    public void setGroupsChecked(boolean checked) {
        for (int i = 0; i < child.size(); i++) {
            List contacts = (List) child.get(i);
            if (checked) {
                selectNums.addAll(contacts);
            } else {
                selectNums.removeAll(contacts);
            }
        }
        updateButtons();
    }

    public void selectAllContacts() {
        setGroupsChecked(true);
    }

    private void updateButtons() {
        int count = selectNums.size();
        okButton.setText(String.format(context.getString(R.string.selectcontacts_confirm), "(" + count + ")"));
        cancelButton.setText(count > 0 ? R.string.select_cancle : R.string.select_all);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) child.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) child.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setPadding(60, 20, 20, 20);
        }
        GroupParentInfo info = (GroupParentInfo) group.get(groupPosition);
        row.setText(info.getName() + " (" + info.getChildCount() + ")");
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contactmsg_list_item, null);
        }
        final ContactInfo2 contact = (ContactInfo2) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.textview_contact_name)).setText(contact.getDisplayName());
        ((TextView) convertView.findViewById(R.id.textview_contact_phone)).setText(
                contact.numbers.size() > contact.getSelectedIndex()
                        ? ((ContactNumber) contact.numbers.get(contact.getSelectedIndex())).number : "");
        photoLoader.loadPhoto((ImageView) convertView.findViewById(R.id.imageview_contact_icon), contact.getPhotoId());
        ((CheckBox) convertView.findViewById(R.id.checkbox_select)).setChecked(selectNums.contains(contact));
        convertView.findViewById(R.id.linearlayout_contact_item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!selectNums.remove(contact)) {
                    selectNums.add(contact);
                }
                updateButtons();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
