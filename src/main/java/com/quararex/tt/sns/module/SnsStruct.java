package com.quararex.tt.sns.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SnsStruct {

	public static class AttachmentInfo implements Parcelable, Serializable {
		public static final Parcelable.Creator CREATOR = new AttachmentInfoCreator();

		public int width;
		public int height;
		public String url;

		public AttachmentInfo() {
		}

		public AttachmentInfo(int width, int height, String url) {
			this.width = width;
			this.height = height;
			this.url = url;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(width);
			dest.writeInt(height);
			dest.writeString(url);
		}
	}
}
