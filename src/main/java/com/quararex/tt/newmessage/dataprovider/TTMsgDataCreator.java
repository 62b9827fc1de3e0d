package com.quararex.tt.newmessage.dataprovider;

import android.os.Parcel;
import android.os.Parcelable;

/** 消息解析类. 
 */
final class TTMsgDataCreator implements Parcelable.Creator {
	/**
	 * 基于Parcel流解析出MsgData对象
	 * @param pin 待解析的Parcel流
	 * @return 解析结果
	 */
    public TTMsgData parseMsgData(Parcel pin) {
        return new TTMsgData(pin);
    }

    /**
     * new一个空的MsgData数组
     * @param size 数组大小
     * @return 创建的对象
     */
    public TTMsgData[] newMsgDataArray(int size) {
        return new TTMsgData[size];
    }

	/**
	 * 基于Parcel流解析出MsgData对象
	 * @param pin 待解析的Parcel流
	 * @return 解析结果
	 */
    @Override
    public Object createFromParcel(Parcel pin) {
        // The raw Creator interface returns Object. The work is done in parseMsgData so that typed
        // callers can avoid a cast.
        return parseMsgData(pin);
    }

    /**
     * new一个空的MsgData数组
     * @param size 数组大小
     * @return 创建的对象
     */
    @Override
    public Object[] newArray(int size) {
        // The array is created as TTMsgData[], so callers can cast it back to that type.
        return newMsgDataArray(size);
    }
}
