/*
 * Holds a user's profile and login data as twelve string fields, all starting empty rather than
 * null. The constructor and clearInfo reset every field to empty, so one instance can be wiped and
 * refilled. Setters store values as given, and isMale is the only derived value.
 */
package com.fenronix.one.bean;

public class UserInfoBean {
    String Uid = "";
    String FenronixId = "";
    String RegTime = "";
    String Gender = "";
    String Email = "";
    String LoginType = "";
    String Birthday = "";
    String QQ = "";
    String Avatar = "";
    String Password = "";
    String AttentionUid = "";
    String LoginName = "";

    /**
     * clearInfo repeats the field initializers here, so construction and a later reset leave
     * identical state.
     */
    public UserInfoBean() {
        clearInfo();
    }

    /**
     * Any field added to the class must also be reset here, or it will keep its old value through
     * a reset.
     */
    public void clearInfo() {
        Uid = "";
        FenronixId = "";
        RegTime = "";
        Gender = "";
        Email = "";
        LoginType = "";
        Birthday = "";
        QQ = "";
        Avatar = "";
        AttentionUid = "";
        Password = "";
        LoginName = "";
    }

    public String getAttentionUid() {
        return AttentionUid;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getEmail() {
        return Email;
    }

    public String getGender() {
        return Gender;
    }

    public String getFenronixId() {
        return FenronixId;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getLoginType() {
        return LoginType;
    }

    public String getPassword() {
        return Password;
    }

    public String getQQ() {
        return QQ;
    }

    public String getRegTime() {
        return RegTime;
    }

    public String getUid() {
        return Uid;
    }

    /**
     * True only when Gender is "male" ignoring case, for example "Male"; any other text, the empty
     * default included, gives false. A null passed to setGender makes this throw
     * NullPointerException.
     */
    public boolean isMale() {
        return Gender.equalsIgnoreCase("male");
    }

    public void setAttentionUid(String attentionUid) {
        AttentionUid = attentionUid;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setFenronixId(String fenronixId) {
        FenronixId = fenronixId;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public void setRegTime(String regTime) {
        RegTime = regTime;
    }

    public void setUid(String uid) {
        Uid = uid;
    }
}
