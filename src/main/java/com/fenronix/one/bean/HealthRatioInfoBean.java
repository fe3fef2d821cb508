/*
 * Pairs a stat name with a map from item key to Integer count; the map is stored and returned by
 * reference, so changes made through the getter affect this bean.
 */
package com.fenronix.one.bean;

import java.util.HashMap;

public class HealthRatioInfoBean {
    HashMap<String, Integer> itemcountlist;
    String Statname;

    public HashMap<String, Integer> getItemcountlist() {
        return itemcountlist;
    }

    public String getStatname() {
        return Statname;
    }

    public void setItemcountlist(HashMap<String, Integer> itemcountlist) {
        this.itemcountlist = itemcountlist;
    }

    public void setStatname(String statname) {
        Statname = statname;
    }
}
