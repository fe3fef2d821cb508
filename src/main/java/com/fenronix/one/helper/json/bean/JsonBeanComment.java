/*
 * Holds one reply on a post: its ids, text, author, creation time and praise count, plus an
 * optional reference to another JsonBeanComment object.
 */
package com.fenronix.one.helper.json.bean;

public class JsonBeanComment {

	int FatherPostID;

	int FatherReplyID;

	String Content;

	int PraiseTimes;

	String ReplyerID;
	
	String ReplyerAvatar;

	/**
	 * Kept as a raw string; no date parsing happens in this class.
	 */
	String CreateTime;

	int ReplyID;

	/**
	 * Starts null and changes only through setFatherComment. Nothing in this class fills it from
	 * FatherReplyID, so callers that link replies must set it themselves.
	 */
	JsonBeanComment fatherComment = null;

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public JsonBeanComment getFatherComment() {
		return fatherComment;
	}

	public int getFatherPostID() {
		return FatherPostID;
	}

	public int getFatherReplyID() {
		return FatherReplyID;
	}

	public int getPraiseTimes() {
		return PraiseTimes;
	}
	
	public int getReplyID() {
		return ReplyID;
	}
	
	public String getReplyerAvatar() {
		return ReplyerAvatar;
	}

	public String getReplyerID() {
		return ReplyerID;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setFatherComment(JsonBeanComment fatherComment) {
		this.fatherComment = fatherComment;
	}

	public void setFatherPostID(int fatherPostID) {
		FatherPostID = fatherPostID;
	}

	public void setFatherReplyID(int fatherReplyID) {
		FatherReplyID = fatherReplyID;
	}

	public void setPraiseTimes(int praiseTimes) {
		PraiseTimes = praiseTimes;
	}

	public void setReplyID(int replyID) {
		ReplyID = replyID;
	}

	public void setReplyerAvatar(String replyerAvatar) {
		ReplyerAvatar = replyerAvatar;
	}

	public void setReplyerID(String replyerID) {
		ReplyerID = replyerID;
	}


}
