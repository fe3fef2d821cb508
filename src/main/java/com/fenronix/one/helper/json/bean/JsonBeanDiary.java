/*
 * Adds two user id strings and a list of JsonBeanDiaryInfo entries to the base result. Each setter
 * stores the given value as is, and the list is null until it is set.
 */
package com.fenronix.one.helper.json.bean;

import java.util.List;

public class JsonBeanDiary extends JsonBeanBase {
//多个日记基本信息
	String AttentionUid;

	String Uid;

	List<JsonBeanDiaryInfo> diarylist;

	public String getAttentionUid() {
		return AttentionUid;
	}

	public List<JsonBeanDiaryInfo> getDiarylist() {
		return diarylist;
	}

	public String getUid() {
		return Uid;
	}

	public void setAttentionUid(String attentionUid) {
		AttentionUid = attentionUid;
	}

	public void setDiarylist(List<JsonBeanDiaryInfo> diarylist) {
		this.diarylist = diarylist;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

}
