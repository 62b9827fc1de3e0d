package com.quararex.tt.groupcontact;

import android.view.View;

class GroupContactCheckListener implements android.view.View.OnClickListener {
    final GroupAddDelContactAdapter adapter;
    final int position;
    GroupContactCheckListener(GroupAddDelContactAdapter grouddcontactadapter, int i) {
        adapter = grouddcontactadapter;
        position = i;
    }

    public void onClick(View view) {
        int selected = adapter.getSelectedCount();
     
        // The id is boxed so contains and remove match the stored Integer by value; for example,
        // if id 42 is selected it is removed and the count goes down by one.
        if(adapter.activity.selectedContacts.contains(new Integer(position)))
        {
            adapter.activity.selectedContacts.remove(new Integer(position));
            selected--;
            adapter.setSelectedCount(selected);
        }
        else
        {
            adapter.activity.selectedContacts.add(new Integer(position));
            selected++;
            adapter.setSelectedCount(selected);
           
        }
        adapter.notifyDataSetChanged();       
    }
}
