package com.norranix.listenme.api;

import com.loopj.android.http.RequestParams;
import com.norranix.listenme.model.UserInfoModel;

/**
 * 查询接口
 */

public interface IUserInfoApi {

    /**
     * 查询所有的用户信息
     * @param page
     * @param pagesize
     * @param callback
     */
    public void queryByAll(String page,String pagesize,ApiCallBackCroe<UserInfoModel> callback);

    /**
     * 查询一个用户的信息
     * @param userid
     * @param page
     * @param pagesize
     * @param callback
     */
    public void  queryByUserId(String userid,String page,String pagesize,ApiCallBackCroe<UserInfoModel> callback);

    /**
     * 登陆用户
     * @param username
     * @param password
     * @param callback
     */
    public void loginUser(String username,String password,ApiCallBackCroe<Void> callback);

    /**
     * 註冊用戶
     * @param username
     * @param password
     * @param callback
     */
    public void addNewUser(String username,String password,String phone,ApiCallBackCroe<Void> callback);

    /**
     * 验证用户名是否存在，无需更新本地存储信息PhoneNumber
     * @param username
     * @param callback
     */
    public void queryByUserName(String username,ApiCallBackCroe<Void> callback);

    /**
     * 发送验证码
     * @param phonenumber
     * @param code
     * @param callback
     */
    public void isPhoneNumber(String phonenumber,String code,ApiCallBackCroe<Void> callback);

    /**
     * 发送手机号码
     * @param phonenumber
     * @param callback
     */
    public void sendNumber(String phonenumber,ApiCallBackCroe<Void> callback);

    /**
     * 修改用户的其他信息
     * @param file
     * @param userid
     * @param param
     * @param callback
     */
    public void updata(boolean file,String userid,RequestParams param,ApiCallBackCroe<Void> callback);

    /**
     * 根据微博用户ID获取用户信息
     * @param UId
     * @param token
     * @param callback
     */
    public void getWeiBoUserInfo(String UId,String token,ApiCallBackCroe<Void> callback);

    /**
     * 设置用户打赏数
     * @param userid
     * @param accumulate
     * @param callback
     */
    public void setaccumulate(int userid,int accumulate,ApiCallBackCroe<Void> callback);


    /**
     * Takes a whole UserInfoModel rather than the separate name, password and phone strings that
     * addNewUser takes. The Void result means callers learn only whether the call succeeded, plus
     * the code and message.
     */
    public void add(UserInfoModel user,ApiCallBackCroe<Void> callback);



}
