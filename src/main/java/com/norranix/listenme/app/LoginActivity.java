/*
 * Logs a user in with a phone number and a password, and offers links to reset the password,
 * register, or browse without an account. The login button checks both fields with
 * BaseUtils.isMatch and then calls loginUser. A success stores the returned user id in
 * BaseApplication, requests a token that is saved to shared preferences under "token", and opens
 * MainActivity with the id before closing this screen. Validation errors, progress and failures
 * are all shown as the login button's own text. Tapping either input field puts the normal label
 * back through onClick.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.ITokenAction;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.MD5Util;
import com.norranix.listenme.core.TokenAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.umeng.message.PushAgent;

public class LoginActivity extends Activity implements android.view.View.OnClickListener
{
        private Context mContext = null;
        private BaseApplication app = null;
        private IUserInfoAction mAction = null;
        private ITokenAction mTokenAction = null;
        private BaseUtils mBU = null;
        private EditText mUserNmae = null;
        private EditText mUserPwd = null;
        private TextView mReg =null;
        private TextView mReset =null;
        private Button mBtnLogin = null;
        /**
         * A link that opens MainActivity without logging in.
         */
        private TextView mLookLook = null;

        @Override protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_login);
                PushAgent.getInstance(this).onAppStart();
                init();
                setView();
                setOnListenner();
        }

        private void init()
        {
                mContext = getApplicationContext();
                app = (BaseApplication) getApplication();
                mAction = new UserInfoActionImpl(mContext);
                mTokenAction = new TokenAction(mContext);
                mBtnLogin=(Button)findViewById(R.id.login_ok);
                mReg=(TextView) findViewById(R.id.login_reg);
                mReset=(TextView) findViewById(R.id.login_resetpwd);
                mUserNmae=(EditText)findViewById(R.id.login_username);
                mUserPwd=(EditText)findViewById(R.id.login_userpwd);
                mLookLook=(TextView)findViewById(R.id.login_looklook);
                mBU=new BaseUtils();


        }

        private void setView()
        {

        }

        private void setOnListenner()
        {
                mReset.setOnClickListener(new View.OnClickListener()
                {
                        public void onClick(View v)
                        {
                                Log.v("Login", "找回密码！");
                                Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                LoginActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);

                        }
                });

                mReg.setOnClickListener(new View.OnClickListener()
                {

                        public void onClick(View v)
                        {
                                Log.v("Login", "注册");
                                Intent intent = new Intent(mContext, RegeditActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                LoginActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        }

                });

                // Entering without logging in leaves the user id at "0", the value BaseApplication
                // sets at startup; this screen is closed so Back does not return to it.
                mLookLook.setOnClickListener(new View.OnClickListener()
                {
                        @Override public void onClick(View v)
                        {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            LoginActivity.this.finish();
                            LoginActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        }
                });



                mBtnLogin.setOnClickListener(new View.OnClickListener()
                {
                        public void onClick(View v)
                        {
                                Log.v("Login", "登陆");
                                // Mode 2 checks the phone number and mode 1 checks the password;
                                // the password rule shown to the user is 6 to 18 characters with
                                // no Chinese. The password is checked only after the number
                                // passes, so the user sees one message at a time.
                                if (!mBU.isMatch(mUserNmae.getText().toString(), 2))
                                {
                                        mBtnLogin.setText("手机号码格式不正确！");

                                }
                                else if (!mBU.isMatch(mUserPwd.getText().toString(), 1))
                                {
                                        mBtnLogin.setText("密码格式为6-18位,非中文！");

                                }
                                else
                                {
                                        Log.v("database", "#Activity层#-#添加新用户#----开始单击了!!");
                                        // The button label is also the progress indicator; it
                                        // keeps this text until a failure or a field tap replaces
                                        // it.
                                        mBtnLogin.setText("正在登陆...");
                                        mAction.loginUser(mUserNmae.getText().toString(), mUserPwd.getText().toString(), new ActionCallBackListener<String>()
                                        {
                                                @Override
                                                public void onSuccess(String Data)
                                                {
                                                        MD5Util md5Util = new MD5Util();
                                                        Log.v("database", "#Activity层#-#用户登陆#----返回最顶层成功！！");
                                                        Log.v("database", Data);
                                                        Intent intent = new Intent(mContext, MainActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // The login result Data is the user id, and it is
                                                        // both passed to MainActivity and stored in the
                                                        // application.
                                                        intent.putExtra("userid", Data);
                                                        app.setUserid(Data);
                                                        // The token result is saved whenever its callback
                                                        // runs, and the activity switch below does not wait
                                                        // for it; a failure stores an empty token, which
                                                        // overwrites any earlier one.
                                                        mTokenAction.add(Data, new ActionCallBackListener<String>()
                                                         {
                                                                @Override public void onSuccess(String Data)
                                                                {
                                                                        mBU.setShareP("token", Data,
                                                                                mContext);

                                                                }

                                                                @Override public void onFailure(String errorEvent, String message)
                                                                {
                                                                        mBU.setShareP("token", "",
                                                                                mContext);
                                                                }
                                                         });
                                                        startActivity(intent);
                                                        LoginActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                                        finish();

                                                }

                                                @Override
                                                public void onFailure(String errorEvent, String message)
                                                {
                                                    Log.v("",errorEvent);
                                                    // Only the codes "400" and "404" count as network
                                                    // trouble; any other code, for example "500", shows
                                                    // the wrong username or password message.
                                                    if((errorEvent.equals("400"))||(errorEvent.equals("404")))
                                                    {
                                                        mBtnLogin.setText("网络似乎不通!");
                                                    }
                                                    else
                                                    {
                                                        mBtnLogin.setText("用户名或密码错误.");
                                                    }

                                                }
                                        });

                                }
                        }

                });

                // Both fields send their taps to this activity's onClick, which restores the
                // button label after an error message.
                mUserNmae.setOnClickListener(this);
                mUserPwd.setOnClickListener(this);

        }

    @Override public void onClick(View v)
    {
        // The label is compared with the normal text, four spaces included, so it is written only
        // when a message or the progress text has replaced it.
        if(!mBtnLogin.getText().toString().equals("登    陆"))
        {
            mBtnLogin.setText("登    陆");
        }
    }
}
