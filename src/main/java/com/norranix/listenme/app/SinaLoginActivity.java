/*
 * Shows a login screen with three choices: guest entry straight to MainActivity, Weibo account
 * authorization, and Weibo mobile-number login. Both Weibo paths build an SsoHandler with an
 * AuthListener. The result comes back through onActivityResult and AuthListener.onComplete, which
 * parses the access token and calls login(). login() looks the account up through IUserInfoAction
 * by phone number (type 2) or Weibo uid (type 1), and creates the account when the lookup answers
 * "0". Otherwise it records the user id on the application object, stores the identifier through
 * BaseUtils under "token", and opens MainActivity after a short delay. For a newly created uid
 * account it also pulls nickname, gender and avatar from the Weibo users API and writes them back.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.app.Utils.ListennerFile;
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.ITokenAction;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.TokenAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SinaLoginActivity extends Activity implements View.OnClickListener{
    private Context mContext = null;
    private BaseApplication app = null;
    private IUserInfoAction mAction = null;
    private ITokenAction mTokenAction = null;
    private BaseUtils mBU = null;

    private SsoHandler mSsoHandler = null;
    private AuthInfo mAuthInfo = null;
    /**
     * Filled by AuthListener.onComplete; login() and every callback inside it read the phone
     * number or uid from this token, so it must be set before login() runs.
     */
    private Oauth2AccessToken mAccessToken = null;
    /**
     * Set to true only after the uid branch creates a new account; the re-run of login() reads it
     * to decide whether to fetch the Weibo profile.
     */
    private boolean isNewUser=false;
    /**
     * 0 until a button is pressed, 1 after the Weibo authorization button, 2 after the
     * mobile-number button; login() branches on it and does nothing for any other value.
     */
    private int mLoginType = 0;

    private TextView mLookLook = null;
    private TextView mWeiBoLogin = null;
    private TextView mPhoneLogin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sinalogin);
        PushAgent.getInstance(this).onAppStart();
        init();
        setView();
        setOnListenner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so Umeng analytics can time this
        // screen.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mSsoHandler != null) {
            // Authorization through the Weibo client returns here as an activity result, and
            // handing it to the SsoHandler is what leads to AuthListener being called. The null
            // check covers results that arrive before either Weibo button has created a handler.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void init(){
        mContext=getApplicationContext();
        app=(BaseApplication)getApplication();
        mAction=new UserInfoActionImpl(mContext);
        mTokenAction=new TokenAction(mContext);
        mLookLook=(TextView)findViewById(R.id.sinalogin_looklook);
        mBU=new BaseUtils();
        // One AuthInfo with app key, redirect URL and requested scope; both Weibo buttons reuse
        // this instance.
        mAuthInfo=new AuthInfo(mContext,"YOUR_WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html","email");
        mWeiBoLogin=(TextView)findViewById(R.id.sinalogin_weibologin);
        mPhoneLogin=(TextView)findViewById(R.id.sinalogin_phonelogin);
    }

    private void setView(){

    }

    private void setOnListenner(){

        //设置游客登陆
        mLookLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest entry stores no token and sets no user id, so MainActivity starts without
                // the "userid" extra that login() adds.
                Intent intent =new Intent(mContext,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });

        mWeiBoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be set before authorize() so the later login() call takes the uid
                // branch.
                mLoginType=1;
                // Each press replaces the handler that onActivityResult forwards to.
                mSsoHandler=new SsoHandler(SinaLoginActivity.this,mAuthInfo);
                mSsoHandler.authorize(new AuthListener());
            }
        });
        mPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginType=2;
                mSsoHandler=new SsoHandler(SinaLoginActivity.this,mAuthInfo);
                // After this flow completes, login() reads getPhoneNum() from the resulting token
                // and uses it as the account name.
                mSsoHandler.registerOrLoginByMobile("听我手机登录",new AuthListener());
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the outcome of both Weibo flows; as an inner class it reads and writes the
     * activity's token, login type and isNewUser.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            mAccessToken=Oauth2AccessToken.parseAccessToken(values);
            // Only a token with a valid session leads to login(); otherwise the bundle's "code"
            // value, or an empty string if it is absent, is logged and the screen stays as it is.
            if(mAccessToken.isSessionValid()){
                // login() only starts an asynchronous query, so the log lines below run before any
                // account lookup finishes.
                login();
                Log.v("SinaWeiBo", mAccessToken.getPhoneNum());
                Log.v("SinaWeiBo", mAccessToken.getUid());
                Log.v("SinaWeiBo", mAccessToken.getExpiresTime()+"");
            }else {
                String code = values.getString("code", "");
                Log.v("SinaWeiBo", code);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Authorization errors are only logged; no message is shown to the user.
            e.printStackTrace();
            Log.v("WEIBO", "用户信息：");
        }

        @Override
        public void onCancel() {

        }


        //登陆过程 数据库交互
        private void login(){
            // Both branches follow the same steps with a different account name: query, create the
            // account when the answer is "0" and call login() again, otherwise finish the login.
            // Only the uid branch sets isNewUser and fetches the Weibo profile.
            if(mLoginType==2) {
                mAction.queryByUserName(mAccessToken.getPhoneNum(), new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(String Data) {
                        //注册新用户
                        if (Data.equals("0")) {
                            // The account is created with the phone number and two empty strings;
                            // calling login() again repeats the query so it can take the else
                            // branch.
                            mAction.addNewUser(mAccessToken.getPhoneNum(), "", "", new ActionCallBackListener<String>() {
                                @Override
                                public void onSuccess(String Data) {
                                    //重新登陆
                                    login();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    Log.v("weibo", "微博用户第一次登陆，失败：");
                                }
                            });

                        } else {
                            // Here Data is the user id; it goes to the application object and,
                            // through the Intent below, to MainActivity.
                            app.setUserid(Data);
                            // The phone number is stored under "token"; SplashActivity reads this
                            // key on the next start to decide whether to skip this screen.
                            mBU.setShareP("token", mAccessToken.getPhoneNum(), mContext);

                            //等待结束
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // MainActivity opens 1100 ms later; the extra reads the user
                                    // id back from app rather than from Data.
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("userid",app.getUserid());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                }
                            }, 1100);

                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // Only a failed query shows a Snackbar; a failed account creation is only
                        // logged and leaves the user on this screen.
                        Snackbar.make(mPhoneLogin, "登陆失败！", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }else if(mLoginType==1){
                // The Weibo uid is the account name here; getUid() already yields a String, so
                // toString() changes nothing.
                mAction.queryByUserName(mAccessToken.getUid().toString(), new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(String Data) {
                        //注册新用户
                        if (Data.equals("0")) {
                            mAction.addNewUser(mAccessToken.getUid().toString(), "", "", new ActionCallBackListener<String>() {
                                @Override
                                public void onSuccess(String Data) {
                                    // Must be set before the re-run so that login() takes the
                                    // profile-fetch step below.
                                    isNewUser=true;
                                    //重新登陆
                                    login();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    Log.v("weibo", "微博用户第一次登陆，失败：");
                                }
                            });

                        } else {
                            app.setUserid(Data);
                            mBU.setShareP("token", mAccessToken.getUid().toString(), mContext);

                            //判断是否为新用户，若是则从微博中获取用户信息；
                            //若不是新用户，则跳过获取信息步骤
                            if(isNewUser) {
                                //获取用户名和用户头像
                                UsersAPI usersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                                // The users API takes a numeric uid, so the uid string is parsed
                                // to long; a non-numeric uid would throw NumberFormatException
                                // here.
                                usersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
                                    @Override
                                    public void onComplete(String s) {
                                        Log.v("WEIBO", "用户信息：" + s);
                                        Gson gson = new Gson();
                                        // The JSON reply is mapped directly onto the SDK's User
                                        // model; only name, gender and avatar_large are used.
                                        User u = gson.fromJson(s, User.class);
                                        Log.v("WEIBO", "用户昵称：" + u.name);
                                        Log.v("WEIBO", "用户昵称：" + u.avatar_large);
                                        Log.v("WEIBO", "开始下载用户头像！：" + u.avatar_large);



                                        //数据库异步操作 记得回调
                                        //更改用户昵称
                                        mAction.updataUser(app.getUserid(),"","usernick",u.name,new ActionCallBackListener<String>() {
                                            @Override
                                            public void onSuccess(String Data) {
                                                Log.v("reset","更新昵称完成");

                                            }

                                            @Override
                                            public void onFailure(String errorEvent, String message) {
                                                Log.v("reset","更新昵称失败");
                                            }
                                        });
                                        //更改用户性别
                                        final String _sex;
                                        // Only the code "m" maps to male; every other gender code
                                        // is stored as female, and a null gender would throw here.
                                        if(u.gender.equals("m")){
                                            _sex="男";
                                        }else {
                                            _sex="女";
                                        }
                                        mAction.updataUser(app.getUserid(),"","sex",_sex,new ActionCallBackListener<String>() {
                                            @Override
                                            public void onSuccess(String Data) {
                                                Log.v("reset","更新性别完成");
                                            }

                                            @Override
                                            public void onFailure(String errorEvent, String message) {
                                                Log.v("reset","更新性别失败");

                                            }
                                        });

                                        //开启下载
                                        MyFileUtils.DownFile(u.avatar_large,mContext,new ListennerFile(){
                                            @Override
                                            public void onSuccess(String filename) {
                                                Log.v("WEIBO", "头像下载完成：" + filename);
                                                Log.v("WEIBO", "开始更新头像！");
                                                //数据库异步操作 记得回调
                                                mAction.updataUser(app.getUserid(),filename,"useravatar",mBU.getFileName(),new ActionCallBackListener<String>() {
                                                    @Override
                                                    public void onSuccess(String Data) {
                                                        Log.v("reset","更新头像完成");
                                                    }

                                                    @Override
                                                    public void onFailure(String errorEvent, String message) {
                                                        Log.v("reset","更新头像失败");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {

                                            }

                                        });






                                    }

                                    @Override
                                    public void onWeiboException(WeiboException e) {
                                        e.printStackTrace();
                                        Log.v("WEIBO", "用户信息：");
                                    }
                                });
                            }

                            //等待结束
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs whether or not the user is new; the profile fetch
                                    // and updates may still be in progress when this activity
                                    // finishes.
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("userid",app.getUserid());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                }
                            }, 1100);

                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Log.v("SinaWeiBo", "登陆失败！");
                        // Same failure handling as the phone branch, but the Snackbar is anchored
                        // to the Weibo button.
                        Snackbar.make(mWeiBoLogin, "登陆失败！", Snackbar.LENGTH_SHORT).show();
                    }
                });


            }
        }
    }

}
