/*
 * Wraps each user endpoint of the server as one asynchronous call. A method builds its URL from
 * the base address and a path resource, puts its arguments into form parameters, and posts them
 * through the shared UserInfo client. Replies come back through a MyAsyncHttpResonseHandler, whose
 * two callbacks parse the body into a Response with Gson and pass it to the caller's
 * ApiCallBackCroe. Success hands over the whole Response; failure hands over only its event and
 * msg. No call blocks, and no field changes after construction, so calls may overlap.
 */
package com.norranix.listenme.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.norranix.listenme.R;
import com.norranix.listenme.api.Util.HttpUtil;
import com.norranix.listenme.api.Util.MyAsyncHttpResonseHandler;
import com.norranix.listenme.model.UserInfoModel;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

//[功能说明]用户API层实现，POST到BASEURL加路径资源，返回内容按Response解析
public class UserInfoImpl implements IUserInfoApi {

    /**
     * Kept so that each call can look up its endpoint path from the string resources.
     */
    private Context mContext = null;
    private HttpUtil mHttpUtil = null;
    /**
     * Read once at construction and prefixed to every path, so each path resource holds only the
     * part after it.
     */
    private String BASEURL = "";

    /**
     * The context has to be able to read app resources, because both the base address and every
     * endpoint path come from them.
     */
    public UserInfoImpl(Context pContext){
        this.mContext = pContext;
        // Every instance asks for the same tag, so all of them send through one shared
        // AsyncHttpClient.
        mHttpUtil = HttpUtil.getHttpClient("UserInfo");
        BASEURL = mContext.getString(R.string.BASEURL);
    }

    //[注解]查询所有用户
    @Override
    public void queryByAll(String page, String pagesize, final ApiCallBackCroe<UserInfoModel> callback) {
        // The paging values are sent as the strings given, with no check that they are numbers;
        // the server decides what they mean.
        String _url = BASEURL + mContext.getString(R.string.user_queryByAll);
        RequestParams _params = new RequestParams();
        // Both values go into one form body, sent as a POST rather than as a query string.
        _params.put("page",page);
        _params.put("pagesize",pagesize);

        // post returns at once and the result reaches the callback later; this method returns
        // nothing, so the caller gets no handle to cancel the request.
        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                // The anonymous TypeToken subclass keeps the generic argument at run time. Gson
                // can therefore build UserInfoModel objects for obj and for each objlist entry
                // instead of generic maps.
                Type type = new TypeToken<Response<UserInfoModel>>(){}.getType();
                // Reached on an HTTP success status. The event code inside the body is not checked
                // here, so a reply that reports an error in event still arrives through onSuccess.
                callback.onSuccess((Response<UserInfoModel>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                // The body is never empty here, because the base handler has already replaced an
                // empty body with JSON that holds the HTTP status as event.
                Type type = new TypeToken<Response<UserInfoModel>>(){}.getType();
                Response<UserInfoModel> rs = (Response<UserInfoModel>)getGsonToObject(responseString,type);
                // Only event and msg are passed on; obj and objlist are dropped. For a connection
                // failure, event is the status the library reports, not a server code.
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]查询一个用户
    @Override
    public void queryByUserId(String userid, String page, String pagesize, final ApiCallBackCroe<UserInfoModel> callback) {
        // Same flow as queryByAll with an extra userid key, and the reply is read with the same
        // Response<UserInfoModel> shape.
        String _url = BASEURL + mContext.getString(R.string.user_queryByUserId);
        RequestParams _params = new RequestParams();
        // userid is sent here as the text given, while setaccumulate sends its userid as an int.
        _params.put("userid",userid);
        _params.put("page",page);
        _params.put("pagesize",pagesize);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<UserInfoModel>>(){}.getType();
                callback.onSuccess((Response<UserInfoModel>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<UserInfoModel>>(){}.getType();
                Response<UserInfoModel> rs = (Response<UserInfoModel>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]登录，password已经是MD5
    @Override
    public void loginUser(String username, String password, final ApiCallBackCroe<Void> callback) {
        // Both values are posted exactly as received, under the keys username and password.
        String _url = BASEURL + mContext.getString(R.string.user_loginUser);
        RequestParams _params = new RequestParams();
        _params.put("username",username);
        _params.put("password",password);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                // Response<Void> means that no typed payload is read, so callers rely on event and
                // msg.
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]手机号注册新用户
    @Override
    public void addNewUser(String username, String password, String phone, final ApiCallBackCroe<Void> callback) {
        // Posts the three registration fields as given. No local validation is done in this
        // method.
        String _url = BASEURL + mContext.getString(R.string.user_addNewUser);
        RequestParams _params = new RequestParams();
        _params.put("username",username);
        _params.put("password",password);
        _params.put("phone",phone);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]验证用户名是否存在
    @Override
    public void queryByUserName(String username, final ApiCallBackCroe<Void> callback) {
        // The reply has no typed payload, so the outcome can only be read from event and msg.
        String _url = BASEURL + mContext.getString(R.string.user_queryByUserName);
        RequestParams _params = new RequestParams();
        _params.put("username",username);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]校验手机验证码
    @Override
    public void isPhoneNumber(String phonenumber, String code, final ApiCallBackCroe<Void> callback) {
        // Sends the phone number and the typed code together in one request, under the keys
        // phonenumber and code.
        String _url = BASEURL + mContext.getString(R.string.user_isPhoneNumber);
        RequestParams _params = new RequestParams();
        _params.put("phonenumber",phonenumber);
        _params.put("code",code);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]发送验证码
    @Override
    public void sendNumber(String phonenumber, final ApiCallBackCroe<Void> callback) {
        // Only the number is sent, under the same phonenumber key that isPhoneNumber uses.
        String _url = BASEURL + mContext.getString(R.string.user_sendNumber);
        RequestParams _params = new RequestParams();
        _params.put("phonenumber",phonenumber);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]修改用户信息，param里已有userid、key、newvalue和文件
    @Override
    public void updata(boolean file, String userid, RequestParams param, final ApiCallBackCroe<Void> callback) {
        // No parameters are built here. The caller's RequestParams are posted unchanged, so the
        // keys and any attached file come entirely from the caller.
        String _url = BASEURL + mContext.getString(R.string.user_updata);

        mHttpUtil.post(_url, param, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]根据微博UID和token取用户信息
    @Override
    public void getWeiBoUserInfo(String UId, String token, final ApiCallBackCroe<Void> callback) {
        // The keys are the lower-case uid and token, whatever the parameter names are.
        String _url = BASEURL + mContext.getString(R.string.user_getWeiBoUserInfo);
        RequestParams _params = new RequestParams();
        _params.put("uid",UId);
        _params.put("token",token);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]设置用户打赏数
    @Override
    public void setaccumulate(int userid, int accumulate, final ApiCallBackCroe<Void> callback) {
        // RequestParams sends both ints as their decimal text.
        String _url = BASEURL + mContext.getString(R.string.user_setaccumulate);
        RequestParams _params = new RequestParams();
        _params.put("userid",userid);
        _params.put("accumulate",accumulate);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    //[注解]添加用户
    @Override
    public void add(UserInfoModel user, final ApiCallBackCroe<Void> callback) {
        // Sends the model's fields under lower-case keys that differ from the model's field names.
        // userId and userYears are not included.
        String _url = BASEURL + mContext.getString(R.string.user_add);
        RequestParams _params = new RequestParams();
        _params.put("useremail",user.getUserEmail());
        _params.put("userpwd",user.getUserPwd());
        _params.put("usernick",user.getUserNick());
        _params.put("usersex",user.getUserSex());
        _params.put("usertype",user.getUserType());
        _params.put("usertitle",user.getUserTitle());
        _params.put("useravatar",user.getUserAvatar());
        _params.put("useraccumulate",user.getUserAccumulate());

        // Handled like every other Void call: success passes on the parsed Response, and failure
        // passes on event and msg.
        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                callback.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }
}
