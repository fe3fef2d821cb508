/*
 * Holds one attention record as plain mutable fields: seven strings, among them ids, a message, a
 * status and a time, plus an int Id. Each getter and setter only reads or writes its own field,
 * with no checks or conversion. No field has an initializer, so every string is null and Id is 0
 * until set.
 */
package com.fenronix.one.bean;

public class AttentionBean {
    String FromFenronixId;
    int Id;
    String Message;
    String PartnerId;
    String SessionId;
    String Status;
    /**
     * Time stays an unparsed string; nothing here checks its format.
     */
    String Time;
    String ToFenronixId;

    public String getFromFenronixId() {
        return FromFenronixId;
    }

    public int getId() {
        return Id;
    }

    public String getMessage() {
        return Message;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getStatus() {
        return Status;
    }

    public String getTime() {
        return Time;
    }

    public String getToFenronixId() {
        return ToFenronixId;
    }

    public void setFromFenronixId(String fromFenronixId) {
        FromFenronixId = fromFenronixId;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setPartnerId(String partnerId) {
        PartnerId = partnerId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setToFenronixId(String toFenronixId) {
        ToFenronixId = toFenronixId;
    }


}
