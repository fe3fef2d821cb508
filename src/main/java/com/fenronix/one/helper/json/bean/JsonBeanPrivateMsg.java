/*
 * Adds a list of SysMsgBean entries to the base result; JsonBeanSystemMsg uses the same entry type
 * for its list.
 */
package com.fenronix.one.helper.json.bean;

import java.util.List;

public class JsonBeanPrivateMsg extends JsonBeanBase {
	List<SysMsgBean> privatemessagelist;

	public List<SysMsgBean> getPrivatemessagelist() {
		return privatemessagelist;
	}

	public void setPrivatemessagelist(List<SysMsgBean> privatemessagelist) {
		this.privatemessagelist = privatemessagelist;
	}

}
