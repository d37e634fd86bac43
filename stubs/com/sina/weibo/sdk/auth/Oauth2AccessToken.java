// Stand-in for the Weibo sign-in SDK's access token (outside library).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid;
    private String mToken;
    private String mPhoneNum;
    private long mExpiresTime;

    // expires_in 为秒数
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.mUid = bundle.getString("uid", "");
        t.mToken = bundle.getString("access_token", "");
        t.mPhoneNum = bundle.getString("phone_num", "");
        String expiresIn = bundle.getString("expires_in", "0");
        t.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }
}
