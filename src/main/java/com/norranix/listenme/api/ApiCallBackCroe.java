package com.norranix.listenme.api;

/**
 * 回掉函数对调用者基类接口
 *
 */

public interface ApiCallBackCroe<T> {

    public void onSuccess(Response<T> t);

    /**
     * In the message and reply APIs, code is the event field from the response body (0 when
     * MessageImpl.add sends nothing because the recording is missing). In the token
     * API it is the HTTP status, so callers must not compare the two.
     */
    public void onFailure(int code,String msg);

}
