// Stand-in for the Weibo SDK's users API (outside library).
// Answers the profile of the account in the system properties weibo.uid, weibo.name, weibo.gender, weibo.avatar.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        if (!String.valueOf(uid).equals(System.getProperty("weibo.uid"))) {
            listener.onWeiboException(new WeiboException("no such weibo user: " + uid));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("idstr", String.valueOf(uid));
        o.addProperty("name", System.getProperty("weibo.name", ""));
        o.addProperty("gender", System.getProperty("weibo.gender", "m"));
        o.addProperty("avatar_large", System.getProperty("weibo.avatar", ""));
        listener.onComplete(o.toString());
    }
}
