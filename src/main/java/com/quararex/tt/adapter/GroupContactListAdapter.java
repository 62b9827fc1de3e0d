/*
 * Lists contact groups for the contacts activity in GroupCache's order, followed by one management
 * row. reloadGroups fills the id list and the id-to-info map, and it must run before rows are
 * shown, since getCount and getView read only those collections. Each bound row gets a
 * GroupContactItemClickListener carrying its group id, title view and index; that listener sets
 * selectedPosition and refreshes this adapter.
 */
package com.quararex.tt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.groupcontact.GroupCache;
import com.quararex.tt.groupcontact.GroupInfo;
import com.quararex.tt.ui.MainContactsActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupContactListAdapter extends BaseAdapter
{

    private MainContactsActivity activity;
    private LayoutInflater inflater;
    private ArrayList groupIds = new ArrayList();
    private HashMap groupsById = new HashMap();
    /**
     * Index of the highlighted group row, written by GroupContactItemClickListener; -1 means none.
     * getView does not read it.
     */
    public int selectedPosition = -1;

    // 管理项加在群的末尾,此处当做 gid=INT_MAX来进行处理
    private GroupInfo allGroup = new GroupInfo();

    public GroupContactListAdapter(MainContactsActivity activity)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        allGroup.name =  this.activity.getString(R.string.group_manager);
    }

    /**
     * Rebuilds both collections from GroupCache and appends Integer.MAX_VALUE as the last id,
     * mapped to allGroup, so the management row is always last. It does not call
     * notifyDataSetChanged itself.
     */
    public void reloadGroups()
    {
        groupIds.clear();
        GroupCache.getGroupOrder(groupIds);
        groupIds.add(Integer.valueOf(Integer.MAX_VALUE));

        groupsById.clear();
        GroupCache.getGroupInfos(groupsById);
        
        groupsById.put(Integer.MAX_VALUE,allGroup);
    }

    // 注意index,groupIds的最后一行是管理项
    public int getCount()
    {
        AppLogger.debug("ContactGroupListAdapter", "ContactGroupListAdapter.getCount");
        return groupIds.size();
    }

    public Object getItem(int index)
    {
        return null;
    }

    public long getItemId(int index)
    {
        return index;
    }

    // 注意index,groupIds的最后一行是管理项
    public View getView(int index, View convertView, ViewGroup parent)
    {
        AppLogger.debug("ContactGroupListAdapter", "ContactGroupListAdapter.getView");

        GroupContactViewHolder viewHolder;

        if (convertView == null)
        {
            viewHolder = new GroupContactViewHolder(this);
            convertView = inflater.inflate(R.layout.group_contact_grouplist_item, null);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.groupItemButton);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (GroupContactViewHolder)convertView.getTag();
        }

        int trueSize = groupIds.size();

        // For example, with 5 ids an index of 7 is clamped to 4, which is the management row.
        if (trueSize <= index)
        {
            // 越界时取最后一项
            index = trueSize - 1;
        }
        
        int groupId = ((Integer)groupIds.get(index)).intValue();
        
        // Id 0 and the management sentinel get fixed titles from resources. Other ids use the
        // cached group name, or an empty title when the id is missing from the map.
        if (groupId == 0)
        {
            viewHolder.titleView.setText(activity.getString(R.string.main_title_contact));
        }
        else if (groupId == Integer.MAX_VALUE)
        {
            viewHolder.titleView.setText(activity.getString(R.string.groupmanager_title));
        }
        else
        {
            GroupInfo group = (GroupInfo)groupsById.get(groupId);
            String name = "";
            if (group != null)
            {
                name = group.name;
            }
            viewHolder.titleView.setText(name);
        }
        
        convertView.setOnClickListener(new GroupContactItemClickListener(this, activity, groupId, viewHolder.titleView, index));

        return convertView;
    }

    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

}
