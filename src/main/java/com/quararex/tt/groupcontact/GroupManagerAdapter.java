package com.quararex.tt.groupcontact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;

class GroupManagerAdapter extends BaseAdapter {

    /**
     * Refers to the same list object as activity.groupList, so changes made through either one are
     * seen by both.
     */
    public ArrayList groupIds;
    final GroupContactManagerActivity activity;

    public GroupManagerAdapter(GroupContactManagerActivity groupcontactmanageractivity) {
        activity = groupcontactmanageractivity;
        inflater = LayoutInflater.from(activity);
        groupIds = activity.groupList;
    }

    public int getCount() {
    	AppLogger.debug("DragListActivity", "GroupManagerActivity.getCount");
        return activity.groupList.size();
    }

    public Object getItem(int i) {
    	
        return activity.groupList.get(i);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
    	AppLogger.debug("DragListActivity", "GroupManagerActivity.getView");
    	GroupManagerViewHolder viewHolder;
        if(view == null) {
            viewHolder = new GroupManagerViewHolder(this);
            view = inflater.inflate(R.layout.group_contact_groupmanager_item, null);
            viewHolder.nameView = (TextView)view.findViewById(R.id.groupName);
            viewHolder.countView = (TextView)view.findViewById(R.id.groupNumber);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupManagerViewHolder)view.getTag();
        }
        Integer id = (Integer)activity.groupList.get(position);
        String gpName = "";
        // A group id missing from groupInfos shows an empty name, and one missing from groupNames
        // shows count 0, so a row still renders when either map lacks the id.
        if((GroupInfo)activity.groupInfos.get(id) == null){
        	gpName ="";
        	AppLogger.debug("DragListActivity", "groupName is null");
        }
        else{
        	gpName = ((GroupInfo)activity.groupInfos.get(id)).name;
        }
        viewHolder.nameView.setText(gpName);
        
        int count = 0;
        if(activity.groupNames.get(id) == null){
        	count = 0;
        }else{
            count = ((HashSet)activity.groupNames.get(id)).size();
        }
        // The count is formatted into the group_number string; for example, a set of 4 members
        // gives that string with 4.
        String show = activity.getResources().getString(R.string.group_number, count);
        viewHolder.countView.setText(show);
        return view;
    }

    private LayoutInflater inflater;
}
