/*
 * Adds a list of PartnerBean entries to the base result; the list is null until setPartnerlist
 * stores the given list.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.PartnerBean;

import java.util.List;

public class JsonBeanPartner extends JsonBeanBase {
	List<PartnerBean> partnerlist;

	public List<PartnerBean> getPartnerlist() {
		return partnerlist;
	}

	public void setPartnerlist(List<PartnerBean> partnerlist) {
		this.partnerlist = partnerlist;
	}

}
