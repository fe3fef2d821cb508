package com.fenronix.one.bean;

public class PlaceBean {
    String Type;
    String Name;

    public String getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }
}
