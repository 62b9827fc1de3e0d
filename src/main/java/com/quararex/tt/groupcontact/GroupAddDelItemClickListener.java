package com.quararex.tt.groupcontact;

import android.view.View;
import android.widget.AdapterView;

class GroupAddDelItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GroupAddDelContactActivity activity;

    GroupAddDelItemClickListener(GroupAddDelContactActivity groupaddcontactactivity) {
        activity = groupaddcontactactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        
    	
    	int slected=activity.contactAdapter.getSelectedCount();//先将指定位置的联系人添加或去除
        // The contact id at row i decides the branch: if it is already selected it is removed and
        // the count drops by one, otherwise it is added and the count rises by one.
        if(activity.selectedContacts.contains(activity.candidateContacts.get(i)))
        {
            activity.selectedContacts.remove(activity.candidateContacts.get(i));
            
            slected--;
            activity.contactAdapter.setSelectedCount(slected);//然后记住这个改变
        }
        else
        {
            activity.selectedContacts.add(activity.candidateContacts.get(i));//先将指定位置的联系人添加或去除
            slected++;
            activity.contactAdapter.setSelectedCount(slected);//然后记住这个改变
        }
        // Redraws the rows so each checkbox matches the new selectedContacts.
        activity.contactAdapter.notifyDataSetChanged();
    }
}
