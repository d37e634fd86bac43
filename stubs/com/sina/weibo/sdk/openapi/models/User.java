// Stand-in for the Weibo SDK's user model (outside library), filled by Gson.
package com.sina.weibo.sdk.openapi.models;

public class User {
    public long id;
    public String idstr;
    public String name;
    public String gender;
    public String avatar_large;
}
