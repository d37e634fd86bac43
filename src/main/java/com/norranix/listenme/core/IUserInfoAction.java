/*
 * User account operations, each answering through ActionCallBackListener: paged listing, lookup by
 * name or by id, and login. It also covers two registration forms (email, nick, sex and type; or
 * name and phone), updating a user through filename, key and value strings, and phone verification
 * by sending and then checking a code. Weibo account data is fetched from an access token and uid.
 */
package com.norranix.listenme.core;

import com.norranix.listenme.model.UserInfoModel;

import java.util.List;

public interface IUserInfoAction {
    void queryByAll(String page, String pagesize, ActionCallBackListener<List<UserInfoModel>> listener);

    void queryByUserName(String userName, ActionCallBackListener<String> listener);

    void queryByUserId(String userid,String page,String pagesize, ActionCallBackListener<UserInfoModel> listener);

    void loginUser(String userName, String userPwd, ActionCallBackListener<String> listener);

    void addUser(String userEmail, String userPwd, String userNick,String userSex,String userType, ActionCallBackListener<String> listener);
    void addNewUser(String userName, String userPwd, String phone, ActionCallBackListener<String> listener);

    void updataUser(String userid, String filename,String key,String value, ActionCallBackListener<String> listener);

    void  sendPhone(String phone, ActionCallBackListener<String> listener);
    void isPhoneNumber(final String phone, final String code, ActionCallBackListener<String> listener);
    void getWeiBoUserInfo(String accessToken, String uid, ActionCallBackListener<String> listener);

}
