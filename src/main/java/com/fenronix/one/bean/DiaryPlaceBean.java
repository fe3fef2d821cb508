/*
 * Groups place-name strings under one type; DirayPlaceBeanList builds one per distinct type, and
 * the getter returns the stored list itself.
 */
package com.fenronix.one.bean;

import java.util.List;

public class DiaryPlaceBean {
    List<String> placeList;
    String type;

    public List<String> getPlaceList() {
        return placeList;
    }

    public String getType() {
        return type;
    }

    public void setPlaceList(List<String> placeList) {
        this.placeList = placeList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
