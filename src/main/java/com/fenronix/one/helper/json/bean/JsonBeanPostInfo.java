/*
 * Wraps one JsonBeanPostBaseInfo together with a separate list of image strings and parcels the
 * pair, base info first and the list second.
 */
package com.fenronix.one.helper.json.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JsonBeanPostInfo implements Parcelable {

	public static final Parcelable.Creator<JsonBeanPostInfo> CREATOR = new Parcelable.Creator<JsonBeanPostInfo>() {

		@Override
		public JsonBeanPostInfo createFromParcel(Parcel source) {
			JsonBeanPostInfo postInfo = new JsonBeanPostInfo();

			// readParcelable needs a class loader to find the class that was written. The loader
			// of JsonBeanPostBaseInfo is passed so the nested object is rebuilt through its
			// CREATOR.
			postInfo.baseinfo = source
					.readParcelable(JsonBeanPostBaseInfo.class.getClassLoader());

			postInfo.imagelist = new ArrayList<String>();
			source.readStringList(postInfo.imagelist);
			return postInfo;
		}

		@Override
		public JsonBeanPostInfo[] newArray(int size) {
			return new JsonBeanPostInfo[size];
		}
	};

	JsonBeanPostBaseInfo baseinfo;

	List<String> imagelist;

	@Override
	public int describeContents() {
		return 0;
	}

	public JsonBeanPostBaseInfo getBaseinfo() {
		return baseinfo;
	}

	public List<String> getImagelist() {
		return imagelist;
	}

	public void setBaseinfo(JsonBeanPostBaseInfo baseinfo) {
		this.baseinfo = baseinfo;
	}

	public void setImagelist(List<String> imagelist) {
		this.imagelist = imagelist;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the object's class name before its contents, and readParcelable
		// uses that name to pick the creator. The flags pass through unchanged.
		dest.writeParcelable(baseinfo, flags);
		dest.writeStringList(imagelist);

	}

}
