/*
 * Holds a duration label and a list of HealthDurationBean items, each with its own name and
 * counts, forming a two-level stat structure; the list is stored and returned by reference.
 */
package com.fenronix.one.bean;

import java.util.ArrayList;

public class HealthDurationStatBean {
    String Statduration;
    ArrayList<HealthDurationBean> statitemlist;

    public String getStatduration() {
        return Statduration;
    }

    public ArrayList<HealthDurationBean> getStatitemlist() {
        return statitemlist;
    }

    public void setStatduration(String statduration) {
        Statduration = statduration;
    }

    public void setStatitemlist(ArrayList<HealthDurationBean> statitemlist) {
        this.statitemlist = statitemlist;
    }
}
