/*
 * Adapts the text response handler to two callbacks. Successes pass through unchanged, while
 * failures reach onFailureCallBack with a body, built here when the server sent none, so
 * subclasses can always parse it as a Response.
 */
package com.norranix.listenme.api.Util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

//[注解]统一的回调处理，返回内容交给子类按Response解析
public abstract class MyAsyncHttpResonseHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccessCallBack(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        //[注解]没有返回内容（如连接失败）时，拼一个Response格式的JSON交给调用方
        if (TextUtils.isEmpty(responseString)) {
            // For example, status 0 with a throwable whose message is timeout gives
            // {"event":0,"msg":"timeout"}. A null throwable gives an empty msg, and a throwable
            // with a null message gives the text null.
            JsonObject _json = new JsonObject();
            _json.addProperty("event", statusCode);
            _json.addProperty("msg", throwable == null ? "" : String.valueOf(throwable.getMessage()));
            responseString = _json.toString();
        }
        onFailureCallBack(statusCode, headers, responseString);
    }

    public abstract void onSuccessCallBack(int statusCode, Header[] headers, String responseString);

    public abstract void onFailureCallBack(int statusCode, Header[] headers, String responseString);

    /**
     * Makes a new Gson on each call. The Type, usually taken from a TypeToken, decides which
     * generic Response shape is built.
     */
    public Object getGsonToObject(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
