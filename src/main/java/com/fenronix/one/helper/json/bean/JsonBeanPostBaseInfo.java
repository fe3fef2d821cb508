/*
 * Holds the summary of one post and moves it through a Parcel. The summary has counts of images,
 * replies, views and praises, an id, two times, the poster, forum, text, avatar and two image
 * string lists. writeToParcel and createFromParcel handle the same thirteen values in the same
 * order: five ints, six strings, then the two lists. Adding, removing or reordering a field means
 * changing both methods together, or unparceled values shift into the wrong fields.
 */
package com.fenronix.one.helper.json.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JsonBeanPostBaseInfo implements Parcelable {

	public static final Creator<JsonBeanPostBaseInfo> CREATOR = new Creator<JsonBeanPostBaseInfo>() {

		@Override
		public JsonBeanPostBaseInfo createFromParcel(Parcel source) {
			JsonBeanPostBaseInfo baseInfo = new JsonBeanPostBaseInfo();
			baseInfo.ImageCount = source.readInt();
			baseInfo.ReplyTimes = source.readInt();
			baseInfo.ViewTimes = source.readInt();
			baseInfo.PraiseTimes = source.readInt();
			baseInfo.PostID = source.readInt();
			baseInfo.CreateTime = source.readString();
			baseInfo.LastReplyTime = source.readString();
			baseInfo.PosterID = source.readString();
			baseInfo.Forum = source.readString();
			baseInfo.Content = source.readString();
			baseInfo.PosterAvatar = source.readString();
			// readStringList fills the list it is given, so each list is created first. After
			// unparceling, both lists are therefore non-null ArrayLists.
			baseInfo.imagelist = new ArrayList<String>();
			source.readStringList(baseInfo.imagelist);
			baseInfo.largeimagelist = new ArrayList<String>();
			source.readStringList(baseInfo.largeimagelist);
			return baseInfo;
		}

		@Override
		public JsonBeanPostBaseInfo[] newArray(int size) {
			return new JsonBeanPostBaseInfo[size];
		}
	};

	int ImageCount;

	int ReplyTimes;

	int ViewTimes;

	int PraiseTimes;

	/**
	 * Boxed, unlike the counts, so it can be null. Unparceling always sets it from an int, so it
	 * is non-null after createFromParcel.
	 */
	Integer PostID;

	String CreateTime;

	String LastReplyTime;

	String PosterID;

	String Forum;

	String Content;

	String PosterAvatar;

	List<String> imagelist;

	List<String> largeimagelist;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getForum() {
		return Forum;
	}

	public int getImageCount() {
		return ImageCount;
	}

	public List<String> getImagelist() {
		return imagelist;
	}

	public List<String> getLargeimagelist() {
		return largeimagelist;
	}

	public String getLastReplyTime() {
		return LastReplyTime;
	}

	/**
	 * Returns the boxed value, which is null if neither setPostID nor unparceling has set it.
	 */
	public Integer getPostID() {
		return PostID;
	}

	public String getPosterAvatar() {
		return PosterAvatar;
	}

	public String getPosterID() {
		return PosterID;
	}

	public int getPraiseTimes() {
		return PraiseTimes;
	}

	public int getReplyTimes() {
		return ReplyTimes;
	}

	public int getViewTimes() {
		return ViewTimes;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setForum(String forum) {
		Forum = forum;
	}

	public void setImageCount(int imageCount) {
		ImageCount = imageCount;
	}

	public void setImagelist(List<String> imagelist) {
		this.imagelist = imagelist;
	}

	public void setLargeimagelist(List<String> largeimagelist) {
		this.largeimagelist = largeimagelist;
	}

	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
	}

	public void setPostID(Integer postID) {
		PostID = postID;
	}

	public void setPosterAvatar(String posterAvatar) {
		PosterAvatar = posterAvatar;
	}

	public void setPosterID(String posterID) {
		PosterID = posterID;
	}

	public void setPraiseTimes(int praiseTimes) {
		PraiseTimes = praiseTimes;
	}

	public void setReplyTimes(int replyTimes) {
		ReplyTimes = replyTimes;
	}

	public void setViewTimes(int viewTimes) {
		ViewTimes = viewTimes;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ImageCount);
		dest.writeInt(ReplyTimes);
		dest.writeInt(ViewTimes);
		dest.writeInt(PraiseTimes);
		// Requires PostID to be non-null, because writeInt takes a primitive and the Integer is
		// unboxed here.
		dest.writeInt(PostID);
		dest.writeString(CreateTime);
		dest.writeString(LastReplyTime);
		dest.writeString(PosterID);
		dest.writeString(Forum);
		dest.writeString(Content);
		dest.writeString(PosterAvatar);
		dest.writeStringList(imagelist);
		dest.writeStringList(largeimagelist);
	}

}
