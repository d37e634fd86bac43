package com.norranix.listenme.api;

/**
 * Both calls report their result as a Response whose payload type is String.
 */
public interface ITokenApi {

    /**
     * 添加一个新的Token
     * @param user
     * @param callback
     */
    public  void  add(String user,ApiCallBackCroe<String> callback);

    /**
     * 验证并更新Token
     * @param token
     * @param callback
     */
    public  void queryByIs(String token,ApiCallBackCroe<String> callback);
}
