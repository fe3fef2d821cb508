package com.fenronix.one.bean;

/**
 * One place as the server lists it: its group (type) and its name.
 */
public class PlaceBean {
    /**
     * Fields start as empty strings, so the getters return null only after a null is set.
     */
    String Type = "";
    String Name = "";

    public String getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setName(String name) {
        Name = name;
    }
}
