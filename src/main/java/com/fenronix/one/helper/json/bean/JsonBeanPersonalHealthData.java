/*
 * Adds one set of personal statistics to the base result: a Stattype string, a single
 * HealthCountBean, a HealthDurationStatBean and an ArrayList of HealthRatioInfoBean entries. Each
 * field is null until its setter stores the given object, which is not copied.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.HealthCountBean;
import com.fenronix.one.bean.HealthDurationStatBean;
import com.fenronix.one.bean.HealthRatioInfoBean;

import java.util.ArrayList;

public class JsonBeanPersonalHealthData extends JsonBeanBase {

	String Stattype;

	/**
	 * Holds one HealthCountBean object, not a collection.
	 */
	HealthCountBean countlist;

	HealthDurationStatBean durationstatinfo;

	ArrayList<HealthRatioInfoBean> ratiostatinfo;

	public HealthCountBean getCountlist() {
		return countlist;
	}

	public HealthDurationStatBean getDurationstatinfo() {
		return durationstatinfo;
	}

	public ArrayList<HealthRatioInfoBean> getRatiostatinfo() {
		return ratiostatinfo;
	}

	public String getStattype() {
		return Stattype;
	}

	public void setCountlist(HealthCountBean countlist) {
		this.countlist = countlist;
	}

	public void setDurationstatinfo(HealthDurationStatBean durationstatinfo) {
		this.durationstatinfo = durationstatinfo;
	}

	public void setRatiostatinfo(ArrayList<HealthRatioInfoBean> ratiostatinfo) {
		this.ratiostatinfo = ratiostatinfo;
	}

	public void setStattype(String stattype) {
		Stattype = stattype;
	}

}
