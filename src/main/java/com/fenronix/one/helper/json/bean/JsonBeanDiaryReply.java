/*
 * Adds a diary id, kept as a String, and an ArrayList of DiaryReplyBean replies to the base
 * result. Both are null until their setters run, and the setters store the values as given.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.DiaryReplyBean;

import java.util.ArrayList;

public class JsonBeanDiaryReply extends JsonBeanBase {

	String FatherDiaryID;

	ArrayList<DiaryReplyBean> replylist;

	public String getFatherDiaryID() {
		return FatherDiaryID;
	}

	public ArrayList<DiaryReplyBean> getReplylist() {
		return replylist;
	}

	public void setFatherDiaryID(String fatherDiaryID) {
		FatherDiaryID = fatherDiaryID;
	}

	public void setReplylist(ArrayList<DiaryReplyBean> replylist) {
		this.replylist = replylist;
	}

}
