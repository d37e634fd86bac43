/*
 * Plain bean for one user. Gson fills it when a reply is parsed as Response<UserInfoModel>, and
 * UserInfoImpl.add reads its getters to build the form for a new user.
 */
package com.norranix.listenme.model;

//[注解]用户对象
public class UserInfoModel {
    /**
     * Gson matches JSON keys to these field names exactly. A key spelled differently in a reply
     * leaves the field at its default: 0 for the ints and null for the strings.
     */
    private int userId;
    private String userNick;
    /**
     * add sends this value as given under the key userpwd.
     */
    private String userPwd;
    private String userSex;
    /**
     * add sends neither userYears nor userId.
     */
    private String userYears;
    private String userAvatar;
    private String userEmail;
    private String userTitle;
    private String userType;
    /**
     * add sends this value under the key useraccumulate.
     */
    private int userAccumulate;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserYears() {
        return userYears;
    }

    public void setUserYears(String userYears) {
        this.userYears = userYears;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getUserAccumulate() {
        return userAccumulate;
    }

    public void setUserAccumulate(int userAccumulate) {
        this.userAccumulate = userAccumulate;
    }
}
