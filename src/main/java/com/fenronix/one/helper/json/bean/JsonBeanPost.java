/*
 * Extends the base result with two JsonBeanPostInfo lists, a start post id, a forum string and a
 * test string, and parcels all of them. writeToParcel writes the base's two strings first, then
 * its own fields. createFromParcel must read the values back in exactly that order, or each value
 * lands in the wrong field.
 */
package com.fenronix.one.helper.json.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JsonBeanPost extends JsonBeanBase implements Parcelable {

	/**
	 * Replaces the base CREATOR so that unparceling yields a JsonBeanPost. It sets returnresult
	 * and cause directly, which the shared package allows.
	 */
	public static final Parcelable.Creator<JsonBeanPost> CREATOR = new Parcelable.Creator<JsonBeanPost>() {

		@Override
		public JsonBeanPost createFromParcel(Parcel source) {
			JsonBeanPost bean = new JsonBeanPost();
			bean.returnresult = source.readString();
			bean.cause = source.readString();
			// Both lists are created here because readTypedList fills an existing list instead of
			// creating one.
			bean.postlist = new ArrayList<JsonBeanPostInfo>();
			bean.historylist = new ArrayList<JsonBeanPostInfo>();

			source.readTypedList(bean.postlist, JsonBeanPostInfo.CREATOR);
			source.readTypedList(bean.historylist, JsonBeanPostInfo.CREATOR);

			bean.StartPostID = source.readInt();
			bean.Forum = source.readString();
			bean.test = source.readString();
			return bean;
		}

		@Override
		public JsonBeanPost[] newArray(int size) {
			return new JsonBeanPost[size];
		}
	};

	List<JsonBeanPostInfo> postlist;
	
	List<JsonBeanPostInfo> historylist;
	
	int StartPostID;
	
	String Forum;
	
	String test;

	public String getForum() {
		return Forum;
	}

	public List<JsonBeanPostInfo> getHistorylist() {
		return historylist;
	}

	public List<JsonBeanPostInfo> getPostlist() {
		return postlist;
	}

	public int getStartPostID() {
		return StartPostID;
	}

	public String getTest() {
		return test;
	}

	public void setForum(String forum) {
		Forum = forum;
	}

	public void setHistorylist(List<JsonBeanPostInfo> historylist) {
		this.historylist = historylist;
	}

	public void setPostlist(List<JsonBeanPostInfo> postlist) {
		this.postlist = postlist;
	}

	public void setStartPostID(int startPostID) {
		StartPostID = startPostID;
	}

	public void setTest(String test) {
		this.test = test;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(postlist);
		dest.writeTypedList(historylist);
		dest.writeInt(StartPostID);
		dest.writeString(Forum);
		dest.writeString(test);
	}

}
