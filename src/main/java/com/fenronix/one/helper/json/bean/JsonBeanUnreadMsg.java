/*
 * Adds two unread counts to the base result, one for private messages and one for attention
 * requests. Both default to 0 and are stored as given, with no range checks.
 */
package com.fenronix.one.helper.json.bean;

public class JsonBeanUnreadMsg extends JsonBeanBase {
	int privatemessagecount;

	int attentionrequestcount;

	public int getAttentionrequestcount() {
		return attentionrequestcount;
	}

	public int getPrivatemessagecount() {
		return privatemessagecount;
	}

	public void setAttentionrequestcount(int attentionrequestcount) {
		this.attentionrequestcount = attentionrequestcount;
	}

	public void setPrivatemessagecount(int privatemessagecount) {
		this.privatemessagecount = privatemessagecount;
	}

}
