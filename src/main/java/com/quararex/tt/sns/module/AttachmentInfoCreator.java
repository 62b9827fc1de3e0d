/*
 * Supplies the Parcelable creator that rebuilds attachment entries from a parcel; the untyped
 * interface methods delegate to typed helpers.
 */
package com.quararex.tt.sns.module;

import android.os.Parcel;
import android.os.Parcelable;

final class AttachmentInfoCreator
    implements Parcelable.Creator
{
	public SnsStruct.AttachmentInfo readFromParcel(Parcel parcel) {
		// Reads two ints and then a string, so this order must match the order the fields were
		// written to the parcel.
		return new SnsStruct.AttachmentInfo(parcel.readInt(), parcel.readInt(), parcel.readString());
	}
    public SnsStruct.AttachmentInfo[] newAttachmentArray(int size) {
        return new SnsStruct.AttachmentInfo[size];
    }
    
    @Override
    public Object createFromParcel(Parcel source) {
    	return readFromParcel(source);
    }
    @Override
    public Object[] newArray(int size) {
    	return newAttachmentArray(size);
    }
}
