/*
 * Pairs a stat name with a list of Integer counts; the setter keeps and the getter returns the
 * same list object, so edits made through either show here.
 */
package com.fenronix.one.bean;

import java.util.ArrayList;

public class HealthDurationBean {
    ArrayList<Integer> durationcountlist;
    String Statname;

    public ArrayList<Integer> getDurationcountlist() {
        return durationcountlist;
    }

    public String getStatname() {
        return Statname;
    }

    public void setDurationcountlist(ArrayList<Integer> durationcountlist) {
        this.durationcountlist = durationcountlist;
    }

    public void setStatname(String statname) {
        Statname = statname;
    }
}
