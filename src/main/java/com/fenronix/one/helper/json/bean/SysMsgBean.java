/*
 * Holds one message entry used by both JsonBeanPrivateMsg and JsonBeanSystemMsg: source and
 * destination user ids, the source avatar, content, type, id, read flag and time. Every field is a
 * String, including ReadFlag and Time, so nothing here parses or checks them. Each getter returns
 * null until its setter runs.
 */
package com.fenronix.one.helper.json.bean;

public class SysMsgBean {

	String DestUid;

	String Content;

	String SrcAvatar;

	String SrcUid;

	String ReadFlag;

	String Time;

	String Type;

	String Id;

	public String getContent() {
		return Content;
	}

	public String getDestUid() {
		return DestUid;
	}

	public String getId() {
		return Id;
	}

	public String getReadFlag() {
		return ReadFlag;
	}

	public String getSrcAvatar() {
		return SrcAvatar;
	}

	public String getSrcUid() {
		return SrcUid;
	}

	public String getTime() {
		return Time;
	}

	public String getType() {
		return Type;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setDestUid(String destUid) {
		DestUid = destUid;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setReadFlag(String readFlag) {
		ReadFlag = readFlag;
	}

	public void setSrcAvatar(String srcAvatar) {
		SrcAvatar = srcAvatar;
	}

	public void setSrcUid(String srcUid) {
		SrcUid = srcUid;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setType(String type) {
		Type = type;
	}

}
