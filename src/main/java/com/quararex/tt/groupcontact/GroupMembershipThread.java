package com.quararex.tt.groupcontact;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMembershipThread extends Thread {

    private Context context;
    private ArrayList contactIds;
    private boolean addMode;
    private int groupId;


    public GroupMembershipThread(Context context, ArrayList contactIds,
                          boolean addMode, int groupId) {
        super(GroupMembershipThread.class.getCanonicalName());
        this.context = context;
        this.contactIds = contactIds;
        this.addMode = addMode;
        this.groupId = groupId;
    }

    public void run(){
        if(contactIds != null){
            int count = contactIds.size();
            int index = 0;
            GroupContactLoader.isRunning = true;
            try{
                if(addMode){
                    Iterator it=contactIds.iterator();
                    while(it.hasNext())
                    {
                        int contactId= (Integer) it.next();
                        // The flag is cleared when the last element starts, before its provider
                        // call: with 3 ids, index 2 reaches count - 1 and clears it.
                        if(index >= (count -1)){//开始处理最后一个元素时清除运行标志
                            GroupContactLoader.isRunning = false;
                        }
                        index ++;
                        new GroupContactDao(context).addContactToGroup(contactId, groupId);
                    }
                }
                else{
                	
                Iterator it=contactIds.iterator();
                    while(it.hasNext())
                    {
                        int contactId= (Integer) it.next();
                        if(index >= (count -1)){
                            GroupContactLoader.isRunning = false;
                        }
                        index ++;
                        new GroupContactDao(context).removeContactFromGroup(contactId, groupId);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                // Clears the flag again for an empty list, where the loop never runs, and after an
                // exception; a null list never sets it.
                GroupContactLoader.isRunning = false;
            }
        }
    }


}
