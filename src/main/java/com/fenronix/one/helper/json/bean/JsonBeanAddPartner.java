/*
 * Carries a base result plus one PartnerId, which stays 0 until setPartnerId is called.
 */
package com.fenronix.one.helper.json.bean;

public class JsonBeanAddPartner extends JsonBeanBase {

	int PartnerId;

	public int getPartnerId() {
		return PartnerId;
	}

	public void setPartnerId(int partnerId) {
		PartnerId = partnerId;
	}

}
