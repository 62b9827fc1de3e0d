/*
 * Handles the items of a call options dialog by their list index. Items 0 and 1 act only in a
 * single call that has at least one displayed member: they store that first member in
 * activity.contextItem, then branch on DataCenter.getContactIdByTelephone. Item 2 invites
 * contacts, and any other index does nothing.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.MessageSender;

class CallOptionsDialogListener implements DialogInterface.OnClickListener {
	final CallActivity activity;
	
	CallOptionsDialogListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
	    	if (CallCenter.getCallController().getDisplayMembers() != null && CallCenter.getCallController().getDisplayMembers().size() > 0) {
	    		if (CallCenter.getCallController().isSingleCall()) {
	    			activity.contextItem = (CallEntry) CallCenter.getCallController().getDisplayMembers().get(0);
	    			// A nonzero contact id opens dialog 2. A zero id, or a null first member,
	    			// opens dialog 29.
	    			if (activity.contextItem != null
	    					&& DataCenter.getContactIdByTelephone(activity.contextItem.number) != 0) {
	    				activity.showDialog(2);
	    			} else {
	    				activity.showDialog(29);
	    			}
	    		}
	    	}
	    	
	    	break;
	    				
		case 1:
			if(CallCenter.getCallController().isSingleCall() && CallCenter.getCallController().getDisplayMembers() != null && CallCenter.getCallController().getDisplayMembers().size()>0){
				activity.contextItem = (CallEntry) CallCenter.getCallController().getDisplayMembers().get(0);
				if(activity.contextItem != null){
			    	// A nonzero id sends an SMS to the member's number, and zero opens dialog 30.
			    	// A null member does neither.
			    	if(DataCenter.getContactIdByTelephone(activity.contextItem.number) != 0){
			    		MessageSender.sendSms(activity, activity.contextItem.number);
				    } else {
				    	activity.showDialog(30);
				    }
				}
			}
			
			break;
	        case 2:
	        	activity.inviteContacts();
	        	break;
	        default:
	        	break;
		}
	}
}
