package com.quararex.tt.groupcontact;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;

class GroupManagerDialogListener implements android.content.DialogInterface.OnClickListener {
    final GroupContactManagerActivity activity;

    GroupManagerDialogListener(GroupContactManagerActivity groupcontactmanageractivity) {
        activity = groupcontactmanageractivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
    	
    	
        // which is the index of the chosen item; indexes outside 0 to 5 do nothing.
        switch(which) {
          case 0:

        	 // Expects groupInfos to hold an entry for the selected id; the current name seeds the
        	 // edit dialog.
        	 String name=((GroupInfo)activity.groupInfos.get(activity.selectedGroupId)).name;
    	    new GroupContactDialogs(activity).showEditDialog(name,activity.selectedGroupId);
            break;
        case 1:
             Intent intent = new Intent(activity,GroupAddDelContactActivity.class);
            // The same activity serves both directions: isAdd tells it which direction to work in,
            // for the group passed as groupID.
            intent.putExtra("groupID",activity.selectedGroupId);
            intent.putExtra("isAdd",true);
            activity.startActivity(intent);
        	
            break;

        case 2: 
        	 Intent intent1 = new Intent(activity,GroupAddDelContactActivity.class);
             intent1.putExtra("groupID",activity.selectedGroupId);
             intent1.putExtra("isAdd",false);
             activity.startActivity(intent1);
            break;

        case 3:
        	// 删除组前，用户先确认
        	TTAlertDialog.Builder confirmDeleteGroupBuilder = new TTAlertDialog.Builder(activity);
        	confirmDeleteGroupBuilder.setTitle(activity.getString(R.string.group_hint));
        	confirmDeleteGroupBuilder.setMessage(activity.getString(R.string.group_sure_to_delete));
        	// Deletion waits for the positive button, which GroupDeleteConfirmListener handles;
        	// the cancel button has no listener.
        	confirmDeleteGroupBuilder.setPositiveButton(activity.getString(R.string.btn_ok), new GroupDeleteConfirmListener(this));
        	confirmDeleteGroupBuilder.setNegativeButton(activity.getString(R.string.btn_cancel), null);
			confirmDeleteGroupBuilder.create();
			confirmDeleteGroupBuilder.show();
			break;
        
        case 4:
            activity.pickRingtone(0);
            break;
        case 5:
            activity.openSendMessage();
            break;
        }
    }
}
