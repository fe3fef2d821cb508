/*
 * Adds a SysMsgBean list to the base result. The list is null until setSystemmessagelist stores
 * the given list without copying it.
 */
package com.fenronix.one.helper.json.bean;

import java.util.List;

public class JsonBeanSystemMsg extends JsonBeanBase {

	List<SysMsgBean> systemmessagelist;

	public List<SysMsgBean> getSystemmessagelist() {
		return systemmessagelist;
	}

	public void setSystemmessagelist(List<SysMsgBean> systemmessagelist) {
		this.systemmessagelist = systemmessagelist;
	}

}
