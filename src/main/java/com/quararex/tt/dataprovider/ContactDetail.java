/*
 * Plain record of one contact entry: row and group ids, modification time, sync, priority,
 * account, lock and source flags, number, sort key, version and display texts. The constructor,
 * and any later call to normalizeStrings, turns a null nickname or remark into an empty string,
 * while label and number can stay null. Getters widen the byte fields to int.
 */
package com.quararex.tt.dataprovider;

public class ContactDetail
{


	//vars
	public long rowId;
	public long groupId;
	public long modifiedTime;
	public byte syncStatus;
	public byte priority;
	public byte accountType;
	public String number;
	public byte lockState;
	public String sortKey;
	public byte sourceType;
	public int version;
	public String label;
	public String nickname;
	public String remark;
	ContactDetail()
	{
		normalizeStrings();
	}
	public void normalizeStrings(){
		if(nickname==null) nickname="";
		if(remark==null) remark="";
	}
    public long getRowId(){ return this.rowId;};
    public String getRowIdText(){ return String.valueOf(this.rowId);}
    public long getGroupId(){ return this.groupId;}
    public long getModifiedTime(){return this.modifiedTime;}
    public int getSyncStatus(){ return this.syncStatus;}
    public int getAccountType(){ return this.accountType;}
    public String getNumber(){ return this.number;}
    public String getSortKey(){ return this.sortKey;}
    public int getPriority(){ return this.priority;}
    public String getLabel(){ return this.label;}
    public String getNickname(){ return this.nickname;}
    public String getRemark(){ return this.remark;}
}
