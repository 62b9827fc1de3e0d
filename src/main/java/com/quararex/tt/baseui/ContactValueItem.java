/*
 * Holds one contact data value (two texts, a custom label, raw bytes, ids, a type and a position)
 * and compares items field by field; copy builds a new item with its own byte array.
 */
package com.quararex.tt.baseui;

import java.util.Arrays;

public class ContactValueItem {
    public String mValue;
    public String mValue2;
    public String mCustomLabel;
    public byte[] mData;
    public int mDataId;
    public int mType;
    public int mItemPos; 
    
    /**
     * A null first string matches any second string, null included; otherwise String.equals
     * decides, so a non-null s1 against a null s2 gives false.
     */
    public boolean compare(String s1, String s2){
         boolean ret = true;
        if(s1 == null)
        	return ret;
        
        if(!s1.equals(s2)){
        	ret = false;
        }
        
        return ret;
    }
    
    /**
     * Same null rule for arrays: a null b1 matches anything, while a non-null b1 needs a non-null
     * b2 of the same length with the same bytes.
     */
    public boolean compare(byte[] b1, byte[] b2){
    	boolean ret = true;
    	if(b1 == null) 
    		return ret;
    	
    	if(b2 != null){
    		if(b1.length == b2.length){
    			int i = 0;
    			// The loop stops at the first differing byte, so i reaches b1.length only when all
    			// bytes match; e.g. {1,2} against {1,3} stops at i = 1 and gives false.
    			for(i = 0; i < b1.length; i++){
    				if(b1[i] != b2[i]){
    					break;
    				}
    			}
    			
    			if(i != b1.length)
    				ret = false;
    		}else{
    			ret = false;
    		}
    	}else{
    		ret = false;
    	}
    	
    	return ret;
    }

    @Override
    public boolean equals(Object o) {
    	boolean bret = false;
        if (o instanceof ContactValueItem) {
        	ContactValueItem t = (ContactValueItem) o;
            if ((mDataId == t.mDataId) && (mType == t.mType) && 
            		compare(mValue, t.mValue) && compare(mValue2,t.mValue2) &&
            		compare(mCustomLabel, t.mCustomLabel) && compare(mData,t.mData)) {
                bret = true;
            }
        }

        return bret;

    }
    
    public String getCustomLabel() {
		return mCustomLabel;
	}

	public byte[] getData() {
		return mData;
	}

	public int getDataId() {
		return mDataId;
	}
	
	public int getItemPos(){
		return mItemPos;
	}
	
	public int getType() {
		return mType;
	}

	public String getValue() {
		return mValue;
	}
	
	public String getValue2(){
	    return mValue2;
	}
	
	public ContactValueItem copy(){
		ContactValueItem contactValueItem = new ContactValueItem();
		int nDateId = mDataId;
		int nType   = mType;
		// A null text stays null in the copy.
		String mValueCpy = mValue;
		
	    // The value2 and custom label copies also keep null as null.
	    String mValue2Cpy = mValue2;
	    
	    String mCustonLabelCpy = mCustomLabel;
	    
	    int  nItemPos = mItemPos;
	    byte[] nData  = null;
	    // The bytes go into a new array, so later changes to either item's data do not show in the
	    // other; the strings are shared.
	    if(mData != null){
	    	nData = new byte[mData.length];
	    	for(int i = 0; i < mData.length; i++){
	    		nData[i] = mData[i];
	    	}
	    }
	    
	    contactValueItem.setDataId(nDateId);
	    contactValueItem.setCustomLabel(mCustonLabelCpy);
	    contactValueItem.setData(nData);
	    contactValueItem.setItemPos(nItemPos);
	    contactValueItem.setType(nType);
	    contactValueItem.setValue(mValueCpy);
	    contactValueItem.setValue2(mValue2Cpy);
	    
		return contactValueItem;
	}

    public void setCustomLabel(String customLabel) {
		mCustomLabel = customLabel;
	}

	public void setData(byte[] data) {
		mData = data;
	}

	public void setDataId(int dataId) {
		mDataId = dataId;
	}
	
	public void setItemPos(int nItemPos){
		mItemPos = nItemPos;
	}

	public void setType(int type) {
		 mType = type ;
	}

	public void setValue(String value) {
		mValue = value;
	}
	
	public void setValue2(String value2){
		mValue2 = value2;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nMycardValueItem [customLabel=")
        .append(mCustomLabel)
        .append(", data=")
        .append(Arrays.toString(mData))
        .append(", dataId=")
        .append(mDataId)
        .append(", type=")
        .append(mType)
        .append(", value=")
        .append(mValue)
        .append(", value2=")
        .append(mValue2)
        .append("]");
        
    return sb.toString();
    }
}
