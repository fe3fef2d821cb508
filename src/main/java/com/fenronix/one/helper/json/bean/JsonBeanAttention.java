/*
 * Adds an AttentionBean list to the base result and cause. The list is null until setAttentionlist
 * stores the given list itself, with no copy.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.AttentionBean;

import java.util.ArrayList;

public class JsonBeanAttention extends JsonBeanBase {

	ArrayList<AttentionBean> attentionlist;

	public ArrayList<AttentionBean> getAttentionlist() {
		return attentionlist;
	}

	public void setAttentionlist(ArrayList<AttentionBean> attentionlist) {
		this.attentionlist = attentionlist;
	}

}
