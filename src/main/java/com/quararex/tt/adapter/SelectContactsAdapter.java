/*
 * Backs a contact picker in which up to five contacts can be ticked. The selection lives in the
 * public selectedSet, which must be assigned before rows are bound. selectedCount is kept
 * separately by SelectContactClickListener through updateSelectedCount, which also reports it to
 * the hosting SelectContactsTTCallActivity. Members of disabledSet and the user's own id show as
 * ticked but locked. Each bind recomputes every checkbox from these sets and the count, so the
 * redraw after each toggle enables or disables the remaining boxes.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.SelectContactsTTCallActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Set;

public class SelectContactsAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * Public, and emptied in place by release, clearContacts and setContacts, which clear the list
     * object itself.
     */
    public List contacts;

    public Set selectedSet;
    public Set disabledSet;

    /**
     * Not derived from selectedSet. It starts at 0 and only changes through updateSelectedCount.
     */
    private int selectedCount;
    private boolean freeCallEnabled;

    private Context context;
    private FriendPicLoader photoLoader;

    public SelectContactsAdapter(FriendPicLoader photoLoader, Context context, List contacts, boolean flag, boolean freeCallEnabled) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.photoLoader = photoLoader;
        this.freeCallEnabled = freeCallEnabled;
    }

    /**
     * Fills a row from the ContactItem at position. Checkbox state is decided in priority order:
     * own account, then disabledSet, then selectedSet, then the five-item cap. For example, with
     * five selected, a selected row stays checked and enabled so it can be unticked, while an
     * unselected row is unchecked and disabled.
     */
    private void bindView(int position, SelectContactViewHolder holder) {
        ContactItem item = (ContactItem) contacts.get(position);
        if (item.contact.localId == 10000L)
            holder.groupLayout.setVisibility(View.GONE);
        else
            holder.groupLayout.setVisibility(View.VISIBLE);
        AppLogger.debug("ContactSelectAdapter",
                (new StringBuilder()).append("position is ").append(position).append(" id is").append(item.contact.localId)
						.toString());
		// The adjusted dimension is applied as raw pixels.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

        holder.checkBox.setVisibility(View.VISIBLE);
        if (item.contact.localId == MessageInterface.getSelfImid()) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(false);
        } else if (disabledSet != null && disabledSet.contains(contacts.get(position))) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(false);
        } else if (selectedSet.contains(contacts.get(position))) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
        } else if (getSelectedCount() >= 5) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        } else if (getSelectedCount() < 5) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }
        // A new listener is made on each bind, because a recycled row now stands for a different
        // position.
        holder.checkBox.setOnClickListener(new SelectContactClickListener(this, position));

		// The photo is keyed by localId. The free-call icon shows only when free calls are enabled
		// and the item's status is 1.
		photoLoader.display(holder.photoView, item.contact.localId);
        if (freeCallEnabled && item.getStatus() == 1)
            holder.statusView.setImageResource(R.drawable.ic_main_freecall);
        else
            holder.statusView.setImageResource(R.drawable.pic_state_none);
		holder.nameView.setText(item.getDisplayName());
    }

    /**
     * Empties the sets and the list in place, not just the references, and nulls context, so
     * updateSelectedCount must not run afterwards.
     */
    public void release() {
        context = null;
        if (selectedSet != null) {
            selectedSet.clear();
            selectedSet = null;
        }
        if (disabledSet != null) {
            disabledSet.clear();
            disabledSet = null;
        }
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        clearContacts();
    }

    /**
     * context must be a SelectContactsTTCallActivity for this cast to succeed.
     */
    public void updateSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        ((SelectContactsTTCallActivity) context).updateSelectedNumber(
                selectedCount);
    }

    /**
     * Empties the previous list object before taking the new one. Passing the list already held
     * therefore leaves the adapter with an empty list.
     */
    public void setContacts(List contacts) {
        if (this.contacts != null)
            this.contacts.clear();
        this.contacts = contacts;
    }

    public void setFreeCallEnabled(boolean enabled) {
        freeCallEnabled = enabled;
    }

    public void clearContacts() {
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check on contacts.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are looked up once and cached in the tag. bindView then rebinds every cached
        // view, so recycled rows carry nothing over.
        SelectContactViewHolder holder;
        if (convertView != null)
            holder = (SelectContactViewHolder) convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            holder = new SelectContactViewHolder(this);
            holder.groupLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_group_name);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_icon);
            holder.statusView = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_status);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_contact_name);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox_select);
            convertView.setTag(holder);
        }

        bindView(position, holder);
        return convertView;
    }
}
