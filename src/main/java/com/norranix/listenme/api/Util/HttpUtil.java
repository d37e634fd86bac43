/*
 * Hands out one HttpUtil, and so one AsyncHttpClient, per tag string. These are kept for the life
 * of the process in a static map, so every caller that asks with the same tag shares that client
 * and its settings.
 */
package com.norranix.listenme.api.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

//[注解]网络请求工具，每个tag共用一个AsyncHttpClient
public class HttpUtil {
    private static Map<String, HttpUtil> mUtils = new HashMap<String, HttpUtil>();
    private AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * Synchronized so that two threads asking for a new tag at the same time cannot both create
     * and store an instance.
     */
    public static synchronized HttpUtil getHttpClient(String tag) {
        HttpUtil _util = mUtils.get(tag);
        if (_util == null) {
            _util = new HttpUtil();
            mUtils.put(tag, _util);
        }
        return _util;
    }

    //[注解]POST表单请求
    public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        mClient.post(url, params, handler);
    }
}
