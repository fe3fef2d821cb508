package com.fenronix.one.bean;

/**
 * One named count of a health statistic, e.g. a place and how often it was chosen.
 */
public class HealthDataBean {
    String type;
    /**
     * Times this type was chosen; the adapter sorts these and sums them.
     */
    int count;

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
