/*
 * Holds one reply: rpyMsg, its text, an int time length, the replying UserInfoModel and rpygId.
 * The fields are reached through getters and setters that store values unchanged.
 */
package com.norranix.listenme.model;

//[注解]回复对象
public class ReplyModel {
    /**
     * Like rpygId and rpyTimeLong, this int reads 0 until it is set.
     */
    private int rpyMsg;
    private String rpyContent;
    private int rpyTimeLong;
    /**
     * Holds a full user object, so it is null until setRpyUser is called.
     */
    private UserInfoModel rpyUser;
    private int rpygId;

    public int getRpyMsg() {
        return rpyMsg;
    }

    public void setRpyMsg(int rpyMsg) {
        this.rpyMsg = rpyMsg;
    }

    public String getRpyContent() {
        return rpyContent;
    }

    public void setRpyContent(String rpyContent) {
        this.rpyContent = rpyContent;
    }

    public int getRpyTimeLong() {
        return rpyTimeLong;
    }

    public void setRpyTimeLong(int rpyTimeLong) {
        this.rpyTimeLong = rpyTimeLong;
    }


    public UserInfoModel getRpyUser() {
        return rpyUser;
    }

    public void setRpyUser(UserInfoModel rpyUser) {
        this.rpyUser = rpyUser;
    }

    public int getRpygId() {
        return rpygId;
    }

    public void setRpygId(int rpygId) {
        this.rpygId = rpygId;
    }
}
