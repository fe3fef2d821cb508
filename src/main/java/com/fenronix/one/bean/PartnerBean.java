/*
 * Holds one partner's data as plain fields, with every string preset to a non-null default so
 * getters return text even before any setter runs. Most strings default to empty, Birthday has a
 * fixed preset, and AttentionFlag is the text "false", not a boolean. Id and Weight default to 0.
 */
package com.fenronix.one.bean;

public class PartnerBean {
    int Id;
    int Weight;
    String PhotoLink = "";
    String Name = "";
    String Description = "";
    /**
     * A caller that never sets Birthday gets this preset back, not empty or null.
     */
    String Birthday = "1996-1-1";
    String OwnerUid = "";
    String Gender = "";
    /**
     * Because the flag is a string, it must be compared as text; the setter accepts any value,
     * null included.
     */
    String AttentionFlag = "false";
    /**
     * FenronixId defaults to the string "0", not to empty.
     */
    String FenronixId = "0";

    public String getAttentionFlag() {
        return AttentionFlag;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getDescription() {
        return Description;
    }

    public String getGender() {
        return Gender;
    }

    public int getId() {
        return Id;
    }

    public String getFenronixId() {
        return FenronixId;
    }

    public String getName() {
        return Name;
    }

    public String getOwnerUid() {
        return OwnerUid;
    }

    public String getPhotoLink() {
        return PhotoLink;
    }

    public int getWeight() {
        return Weight;
    }

    public void setAttentionFlag(String attentionFlag) {
        AttentionFlag = attentionFlag;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setFenronixId(String fenronixId) {
        FenronixId = fenronixId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOwnerUid(String ownerUid) {
        OwnerUid = ownerUid;
    }

    public void setPhotoLink(String photoLink) {
        PhotoLink = photoLink;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }
}
