/*
 * Turns the group order and group info from GroupCache into one button per group. setListViewData
 * refills an ordered list of group ids and an id-to-GroupInfo map; getView labels each button,
 * attaches a click listener and highlights the one matching the activity's mGroupIdIsClicked.
 * Group id 0 gets a fixed label in place of a cached name. The view refreshes only after
 * notifyDataSetChanged.
 */
package com.quararex.tt.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.groupcontact.GroupInfo;
import com.quararex.tt.groupcontact.GroupCache;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactGroupListAdapter extends BaseAdapter {

    public static final int RESULT_GROUP_SYSTEM_RING = 0;

    private static final String TAG = "ContactGroupListAdapter";
    private LayoutInflater mInflater;

    private MainContactsActivity mContext;

    /**
     * Group ids as Integers in display order, with mGroupMap from id to GroupInfo; both are filled
     * only by setListViewData.
     */
    private ArrayList mGroupList = new ArrayList();
    HashMap mGroupMap = new HashMap();

    public int mItemSelectNumer = 1;
    public int mItemSelect = -1;

    public ContactGroupListAdapter(MainContactsActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        Logger.log(TAG, TAG + ".getCount");
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; group data is read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupItemHolder holder;
        Logger.log(TAG, TAG + ".getView");
        View view = convertView;
        if (convertView == null) {
            holder = new GroupItemHolder(this);
            view = mInflater.inflate(R.layout.group_contact_grouplist_item, null);
            holder.button = (Button) view.findViewById(R.id.groupItemButton);
            view.setTag(holder);
        } else {
            holder = (GroupItemHolder) view.getTag();
        }

        // clamp the position to the last group
        final int size = mGroupList.size();
        // Clamps an out-of-range position to the last group: with 3 groups, position 5 becomes
        // index 2.
        final int groupPos = size > position ? position : size - 1;
        final int groupId = (Integer) mGroupList.get(groupPos);

         if (groupId == 0) {
            holder.button.setText("全部");
         } else {
             // A group missing from the map gets an empty label.
             GroupInfo group = (GroupInfo) mGroupMap.get(groupId);
             String groupName = (group == null ? "" : group.name);
             holder.button.setText(groupName);
         }
        // A new listener is made on every bind, so a recycled button carries the current group id
        // and position.
        holder.button.setOnClickListener(new GroupItemClickListener(this, mContext, groupId, holder.button,  groupPos));

        // item pressed color change
        if ((mContext.mGroupIdIsClicked == -1 && groupId == 0)
            || (mContext.mGroupIdIsClicked == 0 && groupId == 0)) {
            holder.button.setBackgroundResource(R.drawable.group_item_bg_pressed);
        } else if ((groupId == mContext.mGroupIdIsClicked)
            && mContext.mGroupIdIsClicked != -1) {
            holder.button.setBackgroundResource(R.drawable.group_item_bg_pressed);
        } else {
            holder.button.setBackgroundResource(R.drawable.group_item_bg_normal);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Clears both collections before GroupCache refills them, so entries never pile up; it does
     * not notify on its own.
     */
    public void setListViewData() {
        mGroupList.clear();
        GroupCache.getGroupOrder(mGroupList);
        mGroupMap.clear();
        GroupCache.getGroupInfos(mGroupMap);
    }
}
