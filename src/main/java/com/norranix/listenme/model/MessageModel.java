/*
 * Holds one message: its int id, its author as a UserInfoModel, its text, a date-time string and
 * an int time length. The getters and setters store and return the values with no checks.
 */
package com.norranix.listenme.model;

//[注解]留言对象
public class MessageModel {
    private int msgId;
    /**
     * Holds a full user object, not an id, so it stays null until it is set.
     */
    private UserInfoModel msgUser;
    private String msgContent;
    private String msgDateTime;
    /**
     * The int fields read 0 until they are set.
     */
    private int msgTimeLong;

    public int getMsgTimeLong() {
        return msgTimeLong;
    }

    public void setMsgTimeLong(int msgTimeLong) {
        this.msgTimeLong = msgTimeLong;
    }

    public UserInfoModel getMsgUser() {
        return msgUser;
    }

    public void setMsgUser(UserInfoModel msgUser) {
        this.msgUser = msgUser;
    }

    public String getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(String msgDateTime) {
        this.msgDateTime = msgDateTime;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }


}
