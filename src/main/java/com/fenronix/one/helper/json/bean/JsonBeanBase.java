/*
 * Holds the outcome that each response bean here extends: a result string and a cause string. Both
 * move through an Android Parcel in a fixed order.
 */
package com.fenronix.one.helper.json.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsonBeanBase implements Parcelable {

	/**
	 * Rebuilds only a plain JsonBeanBase, reading the two strings in the order writeToParcel wrote
	 * them. Subclasses with more fields, such as JsonBeanPost, supply their own CREATOR.
	 */
	public static final Creator<JsonBeanBase> CREATOR = new Creator<JsonBeanBase>() {

		@Override
		public JsonBeanBase createFromParcel(Parcel source) {
			JsonBeanBase bean = new JsonBeanBase();
			bean.returnresult = source.readString();
			bean.cause = source.readString();
			return bean;
		}

		@Override
		public JsonBeanBase[] newArray(int size) {
			return new JsonBeanBase[size];
		}
	};
	String returnresult = "";

	String cause = "";

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCause() {
		return cause;
	}

	public String getReturnresult() {
		return returnresult;
	}

	/**
	 * True unless returnresult is null or equals "failure" in any letter case: "SUCCESS" gives
	 * true, while "Failure" or null gives false.
	 */
	public boolean isSuccessful() {//正确
		if (null!=returnresult&&!returnresult.equalsIgnoreCase("failure")) {
			return true;
		} else {
			return false;
		}
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public void setReturnresult(String returnresult) {
		this.returnresult = returnresult;
	}

	@Override
	public String toString() {
		return "JsonBeanBase [returnresult=" + returnresult + ", cause="
				+ cause + "]";
	}

	/**
	 * Writes returnresult, then cause. JsonBeanPost calls this first and appends its own fields
	 * after these two strings.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(returnresult);
		dest.writeString(cause);
	}

}
