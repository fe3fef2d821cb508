/*
 * Adds a list of PlaceBean entries to the base result; the list is null until setPlacelist stores
 * the given list.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.PlaceBean;

import java.util.List;

public class JsonBeanPlace extends JsonBeanBase {
	List<PlaceBean> placelist;

	public List<PlaceBean> getPlacelist() {
		return placelist;
	}

	public void setPlacelist(List<PlaceBean> placelist) {
		this.placelist = placelist;
	}

}
