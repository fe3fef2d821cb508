/*
 * Carries the base data of one diary record as plain mutable fields: ints for the audio count,
 * image count and score, and strings for everything else, dates and times included. Accessors only
 * read or write their own field, and nothing is parsed or validated. With no initializers, the
 * ints start at 0 and every string starts null, so code that parses RecordDate or UpdateTime must
 * cope with null.
 */
package com.fenronix.one.bean;

public class DiaryBaseInfoBean {
    int AudioCount;
    String Description;
    String Duration;
    int ImageCount;
    String Place;
    String Pose;
    /**
     * RecordDate and UpdateTime are stored as text; any date format is a rule of whoever fills
     * them, not of this class.
     */
    String RecordDate;
    String RecordType;
    /**
     * The accessors keep this field's casing: getRecordid and setRecordid, not getRecordId.
     */
    String Recordid;
    int Score;
    String Uid;
    String UpdateTime;
    String Who;

    public int getAudioCount() {
        return AudioCount;
    }

    public String getDescription() {
        return Description;
    }

    public String getDuration() {
        return Duration;
    }

    public int getImageCount() {
        return ImageCount;
    }

    public String getPlace() {
        return Place;
    }

    public String getPose() {
        return Pose;
    }

    public String getRecordDate() {
        return RecordDate;
    }

    public String getRecordType() {
        return RecordType;
    }

    public String getRecordid() {
        return Recordid;
    }

    public int getScore() {
        return Score;
    }

    public String getUid() {
        return Uid;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getWho() {
        return Who;
    }

    public void setAudioCount(int audioCount) {
        AudioCount = audioCount;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setImageCount(int imageCount) {
        ImageCount = imageCount;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public void setPose(String pose) {
        Pose = pose;
    }

    public void setRecordDate(String recordDate) {
        RecordDate = recordDate;
    }

    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public void setRecordid(String recordid) {
        Recordid = recordid;
    }

    public void setScore(int score) {
        Score = score;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void setWho(String who) {
        Who = who;
    }
}
