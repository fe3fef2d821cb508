/*
 * Holds three counts as strings rather than numbers, so callers must parse them; each is null
 * until set, and the accessors only read or write their own field.
 */
package com.fenronix.one.bean;

public class HealthCountBean {
    String DairyCount;
    String PartnerCount;
    String PeriodCount;

    public String getDairyCount() {
        return DairyCount;
    }

    public String getPartnerCount() {
        return PartnerCount;
    }

    public String getPeriodCount() {
        return PeriodCount;
    }

    public void setDairyCount(String dairyCount) {
        DairyCount = dairyCount;
    }

    public void setPartnerCount(String partnerCount) {
        PartnerCount = partnerCount;
    }

    public void setPeriodCount(String periodCount) {
        PeriodCount = periodCount;
    }
}
