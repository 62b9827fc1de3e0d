package com.quararex.tt.ui;

/**
 * EventBus event carrying the list position of the invited entry and the sending activity.
 */
public class InviteSMSActivity$InviteSMSEvent {
	final InviteSMSActivity activity;
	public  int postion;
	public InviteSMSActivity$InviteSMSEvent(InviteSMSActivity activity,int p){
		this.activity=activity;
		this.postion=p;
	}
	
	
}
