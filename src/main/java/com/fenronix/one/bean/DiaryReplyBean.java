/*
 * Holds one reply as plain mutable fields: text, creation time, ids, a praise count and replier
 * details. Besides the numeric FatherReplyID it can carry a whole fatherComment object, and
 * nothing here keeps the two in step. Ints start at 0; strings and fatherComment start null.
 */
package com.fenronix.one.bean;

public class DiaryReplyBean {
    String Content;
    /**
     * CreateTime is kept as text; no format is checked here.
     */
    String CreateTime;
    String FatherDiaryID;
    int FatherReplyID;
    int PraiseTimes;
    int ReplyID;
    String ReplyerAvatar;
    String ReplyerID;

    /**
     * Each reply can point to one parent object, so a chain of replies can be walked through
     * getFatherComment until it returns null.
     */
    DiaryReplyBean fatherComment;

    public String getContent() {
        return Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public DiaryReplyBean getFatherComment() {
        return fatherComment;
    }

    public String getFatherDiaryID() {
        return FatherDiaryID;
    }

    public int getFatherReplyID() {
        return FatherReplyID;
    }

    public int getPraiseTimes() {
        return PraiseTimes;
    }

    public int getReplyID() {
        return ReplyID;
    }

    public String getReplyerAvatar() {
        return ReplyerAvatar;
    }

    public String getReplyerID() {
        return ReplyerID;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setFatherComment(DiaryReplyBean fatherComment) {
        this.fatherComment = fatherComment;
    }

    public void setFatherDiaryID(String fatherDiaryID) {
        FatherDiaryID = fatherDiaryID;
    }

    public void setFatherReplyID(int fatherReplyID) {
        FatherReplyID = fatherReplyID;
    }

    public void setPraiseTimes(int praiseTimes) {
        PraiseTimes = praiseTimes;
    }

    public void setReplyID(int replyID) {
        ReplyID = replyID;
    }

    public void setReplyerAvatar(String replyerAvatar) {
        ReplyerAvatar = replyerAvatar;
    }

    public void setReplyerID(String replyerID) {
        ReplyerID = replyerID;
    }
}
