// Stand-in for the Weibo sign-in SDK's sign-in handler (outside library).
// Signs in the account given by the system properties weibo.uid and weibo.phone.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        signIn(System.getProperty("weibo.uid"), listener);
    }

    public void registerOrLoginByMobile(String title, WeiboAuthListener listener) {
        signIn(System.getProperty("weibo.phone"), listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    // need: 该登录方式必需的账号属性
    private void signIn(String need, WeiboAuthListener listener) {
        if (need == null || need.isEmpty()) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", System.getProperty("weibo.uid", ""));
        values.putString("phone_num", System.getProperty("weibo.phone", ""));
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }
}
