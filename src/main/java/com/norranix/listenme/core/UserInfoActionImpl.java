/*
 * Checks and prepares user requests (registration, profile updates, queries, Weibo lookup, SMS,
 * login and phone checks) and hands them to an IUserInfoApi built from the context. Each API
 * result comes back through an ApiCallBackCroe and is turned into an ActionCallBackListener call.
 * On success the listener gets the response message, a single object or an object list. On failure
 * the numeric code becomes a string. Passwords go through md5.getMD5 before they reach the API,
 * and addNewUser, loginUser and isPhoneNumber also read the server's event code before reporting
 * success.
 */
package com.norranix.listenme.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norranix.listenme.api.ApiCallBackCroe;
import com.norranix.listenme.api.IUserInfoApi;
import com.norranix.listenme.api.Response;
import com.norranix.listenme.api.UserInfoImpl;
import com.norranix.listenme.model.UserInfoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

//[功能说明]用户操作Action层实现
//[功能关联]通过ApiCallBackCroe接收接口回调，再通过ActionCallBackListener将结果反馈给调用方
public class UserInfoActionImpl implements IUserInfoAction {

    /**
     * Created once in the constructor; every public method hands its request to this object.
     */
    private IUserInfoApi api = null;
    private Context context = null;
    /**
     * One shared helper, used for every password that this class sends on.
     */
    MD5Util md5 = null;

    /**
     * Both api and md5 are set only here, so an instance is ready for any call once it is
     * constructed.
     */
    public UserInfoActionImpl(Context pContext) {
        this.context = pContext;
        api = new UserInfoImpl(context);
        md5 = new MD5Util();
    }

    //[注解]添加用户
    @Override
    public void addUser(String userEmail, String userPwd, String userNick, String userSex, String userType, final ActionCallBackListener<String> listener) {
        // Fields are checked in the order password, email, nick, type, and the first empty one
        // stops the call; userSex is not checked. With a null listener, these failures are simply
        // dropped.
        if (TextUtils.isEmpty(userPwd)) {
            if (listener != null) {
                listener.onFailure("Empty", "pwd null");
            }
            return;
        }
        if (TextUtils.isEmpty(userEmail)) {
            if (listener != null) {
                listener.onFailure("Empty", "userEmail null");
            }
            return;
        }
        if (TextUtils.isEmpty(userNick)) {
            if (listener != null) {
                listener.onFailure("Empty", "userNick null");
            }
            return;
        }
        if (TextUtils.isEmpty(userType)) {
            if (listener != null) {
                listener.onFailure("Empty", "userType null");
            }
            return;
        }

        // A new user always starts with accumulate 0, avatar "0" and title "chengwei"; only the
        // other fields come from the caller.
        UserInfoModel user = new UserInfoModel();
        user.setUserSex(userSex);
        user.setUserAccumulate(0);
        user.setUserAvatar("0");
        user.setUserEmail(userEmail);
        user.setUserNick(userNick);
        // The raw password is not put on the model; only the getMD5 result is.
        user.setUserPwd(md5.getMD5(userPwd));
        user.setUserTitle("chengwei");
        user.setUserType(userType);
        api.add(user, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                // On success the caller gets the server's message text, not a model.
                listener.onSuccess(Data.getMsg());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // The numeric code is turned into a string, for example 404 becomes "404", to fit
                // the listener's String code.
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]更新用户
    @Override
    public void updataUser(String userId, String pfilename, String pkey, String pvalue, final ActionCallBackListener<String> listener) {
        // Holds the raw value and is replaced only when the key is "userpwd".
        String _value = pvalue;
        // Only userId is checked here; pkey and pfilename are read directly below.
        if (TextUtils.isEmpty(userId)) {
            if (listener != null) {
                listener.onFailure("userId", "userId null");
            }
            return;
        }
        //[注解]如果key用于修改密码，则需要特殊处理一下，接口方收到的密码将是md5加密过的
        if (pkey.equals("userpwd")) {
            _value = md5.getMD5(pvalue); //[注解]将新密码进行MD5加密
        }
        //[注解]下面需要构建一个RequestParams 将要更改的数据放入 以及图片类型
        RequestParams _params = new RequestParams();
        // The server gets the target user, the new value and the name of the field to change as
        // three separate parameters.
        _params.put("userid", userId);
        _params.put("newvalue", _value);
        _params.put("key", pkey);
        // Stays false when pfilename is "", so a plain field update sends no file.
        boolean isupload = false;
        //[注解]如果传入了文件路径，那么isupload需要为true
        if (!pfilename.equals("")) {
            File file = new File(pfilename);
            try {
                // RequestParams.put with a File throws FileNotFoundException when the path does
                // not exist. The listener then gets code "file" and no request is sent.
                _params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                listener.onFailure("file", "file not found: " + pfilename);
                return;
            }
            isupload = true; //[注解]文件上传
        }

        // isupload tells api.updata whether _params carries a file.
        api.updata(isupload, userId, _params, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                listener.onSuccess(Data.getMsg());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]查询所有用户
    @Override
    public void queryByAll(String page, String pagesize, final ActionCallBackListener<List<UserInfoModel>> listener) {
        // page must parse as an integer, or parseInt throws NumberFormatException. "-1" is
        // rejected with code "page", while "0" and higher pass. pagesize is not checked.
        if (Integer.parseInt(page) < 0) {
            if (listener != null) {
                listener.onFailure("page", "page errer");
            }
            return;
        }
        api.queryByAll(page, pagesize, new ApiCallBackCroe<UserInfoModel>() {
            @Override
            public void onSuccess(Response<UserInfoModel> Data) {
                // This query returns the list from getObjlist, unlike queryByUserId, which returns
                // the single getObj.
                listener.onSuccess(Data.getObjlist());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]通过ID进行查询
    @Override
    public void queryByUserId(String userid, String page, String pagesize, final ActionCallBackListener<UserInfoModel> listener) {
        // Uses the same page rule as queryByAll.
        if (Integer.parseInt(page) < 0) {
            if (listener != null) {
                listener.onFailure("page", "page errer");
            }
            return;
        }
        api.queryByUserId(userid, page, pagesize, new ApiCallBackCroe<UserInfoModel>() {
            @Override
            public void onSuccess(Response<UserInfoModel> Data) {
                // Only the single object is passed on, even though page and pagesize are still
                // sent to the API.
                listener.onSuccess(Data.getObj());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]通过用户名进行查询
    @Override
    public void queryByUserName(String username, final ActionCallBackListener<String> listener) {
        // No input check; username is sent as given, and the caller gets only the server's
        // message.
        api.queryByUserName(username, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                listener.onSuccess(Data.getMsg());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]通过微博的用户AccesToken 和 UID 请求微博用户信息API
    @Override
    public void getWeiBoUserInfo(String token, String uid, final ActionCallBackListener<String> listener) {
        // The API takes uid first and token second, the reverse of this method's parameter order.
        api.getWeiBoUserInfo(uid, token, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                listener.onSuccess(Data.getMsg());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]使用手机号码和验证码方式创建用户前-->添加新用户
    @Override
    public void addNewUser(String phone, String pwd, String number, final ActionCallBackListener<String> listener) {
        // The password is hashed before the log line and the request, so only the hash leaves this
        // method.
        String _pwd = md5.getMD5(pwd);
        Log.v("database", "#Action层#-#添加新用户#----开始发送了!!");
        api.addNewUser(phone, _pwd, number, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                Log.v("database", "#Action层#-#添加新用户回调成功#----得到返回信息");
                //[注解]在创建新用户之后，需要判断服务器端返回的状态是否为成功
                if (Data.getEvent() == 200) {
                    listener.onSuccess(Data.getMsg());
                } else {
                    listener.onFailure("" + Data.getEvent(), Data.getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                Log.v("database", "#Action层#-#添加新用户回调失败#----得到返回信息");
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]发送短信接口
    @Override
    public void sendPhone(String phone, final ActionCallBackListener<String> listener) {
        // The phone number goes to api.sendNumber with no format check.
        api.sendNumber(phone, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                listener.onSuccess(Data.getMsg());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]使用用户名和密码登录
    @Override
    public void loginUser(String uname, String upwd, final ActionCallBackListener<String> listener) {
        // Hashed the same way as in addUser and addNewUser, so the values the server compares
        // match.
        String _pwd = md5.getMD5(upwd);
        api.loginUser(uname, _pwd, new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                //[注解]需要判断用户是否登录成功
                if (Data.getEvent() == 200 && !Data.getMsg().equals("0")) {
                    listener.onSuccess(Data.getMsg());
                } else {
                    listener.onFailure("" + Data.getEvent(), Data.getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure("" + errorEvent, message);
            }
        });
    }

    //[注解]校验手机号信息
    @Override
    public void isPhoneNumber(String phone, String number, final ActionCallBackListener<String> listenner) {
        api.isPhoneNumber(phone,number,new ApiCallBackCroe<Void>() {
            @Override
            public void onSuccess(Response<Void> Data) {
                // Uses the same acceptance rule as loginUser: event 200 and a message other than
                // "0".
                if (Data.getEvent() == 200 && !Data.getMsg().equals("0")) {
                    listenner.onSuccess(Data.getMsg());
                } else {
                    listenner.onFailure("" + Data.getEvent(), Data.getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listenner.onFailure("" + errorEvent, message);
            }
        });
    }
}
