/*
 * Resets a password by phone number. The get-code link checks the phone format and calls
 * sendPhone, storing the returned user id. The confirm button checks the phone, the password and
 * the code, verifies the code with isPhoneNumber, and only then writes the new password through
 * updataUser. The button's label serves both as the status display and as state: after a success,
 * the next click closes the screen, while tapping any input field resets the label.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ResetPasswordActivity extends Activity implements View.OnClickListener{
    private Context mContext = null;
    private BaseApplication app = null;
    private IUserInfoAction mAction = null;
    private BaseUtils mBU = null;
    private EditText mEdUserName = null;
    private EditText mEdUserPwd = null;
    private EditText mEdNumber = null;
    private TextView mTxtGetNumber = null;
    private Button mReSetBtn = null;
    /**
     * Stays "" until sendPhone answers; "" or "0" means no account was found, and either one
     * blocks the reset step.
     */
    private String mUserid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        PushAgent.getInstance(this).onAppStart();
        init();
        setView();
        setOnListenner();
    }

    private void init() {
        mContext = getApplicationContext();
        mAction = new UserInfoActionImpl(mContext);
        app = (BaseApplication) getApplication();
        mEdUserName = (EditText) findViewById(R.id.rspw_username);
        mEdUserPwd = (EditText) findViewById(R.id.rspw_userpwd);
        mEdNumber = (EditText) findViewById(R.id.rspw_number);
        mTxtGetNumber = (TextView) findViewById(R.id.rspw_getnumber);
        mReSetBtn = (Button) findViewById(R.id.rspw_regbut);
        mBU = new BaseUtils();
    }

    private void setView() {
    }

    private void setOnListenner() {
        mTxtGetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kind 2 of isMatch is used for the phone number here, and kind 1 is used for the
                // password below.
                boolean is = mBU.isMatch(mEdUserName.getText().toString(),2);
                if (is) {
                    mAction.sendPhone(mEdUserName.getText().toString(),new ActionCallBackListener<String>() {
                        @Override
                        public void onSuccess(String Data) {
                            // The id is stored even when it is "0" or "", so a later reset click
                            // will not proceed; onFailure only logs and leaves mUserid unchanged.
                            mUserid = Data;
                            if (mUserid.equals("0") || mUserid.equals("")) {
                                mReSetBtn.setText("手机号不存在！");
                            }
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            Log.v("database","获取验证码：" + message);
                        }
                    });
                }else {
                    mReSetBtn.setText("手机号码格式不正确！");
                }
            }
        });
        mReSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success label set after a completed reset turns the next click into closing
                // the screen.
                if (mReSetBtn.getText().equals("修改成功！点击登陆！")) {
                    finish();
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }else {
                    // The checks run in order (phone, password, code, known user id), and the
                    // first failure puts its own message on the button and stops; when the user id
                    // is still "" or "0", the click does nothing visible.
                    boolean is = mBU.isMatch(mEdUserName.getText().toString(),2);
                    if (!is) {
                        mReSetBtn.setText("手机号码格式不正确！");
                    } else {
                        boolean ispwd = mBU.isMatch(mEdUserPwd.getText().toString(),1);
                        if (!ispwd) {
                            mReSetBtn.setText("密码格式为6-18位,非中文！");
                        } else {
                            if (mEdNumber.getText().toString().equals("")) {
                                mReSetBtn.setText("验证不能为空！");
                            } else {
                                // "0" and "" (no code requested, or no answer yet) block this step.
                                if (!mUserid.equals("0") && !mUserid.equals("")) {
                                    String _number = mEdNumber.getText().toString();
                                    String _phone = mEdUserName.getText().toString();
                                    Log.v("is","验证" + _number + "  " + _phone);
                                    //先校验验证码，再修改密码
                                    mAction.isPhoneNumber(_phone, _number, new ActionCallBackListener<String>() {
                                        @Override
                                        public void onSuccess(String Data) {
                                            // Sends the stored user id, an empty second argument,
                                            // the field name "userpwd" and the password text as
                                            // read at this moment.
                                            mAction.updataUser(mUserid, "", "userpwd", mEdUserPwd.getText().toString(), new ActionCallBackListener<String>() {
                                                @Override
                                                public void onSuccess(String Data) {
                                                    mReSetBtn.setText("修改成功！点击登陆！");
                                                }
                                                @Override
                                                public void onFailure(String errorEvent, String message) {
                                                    mReSetBtn.setText(message);
                                                }
                                            });
                                        }
                                        @Override
                                        public void onFailure(String errorEvent, String message) {
                                            mReSetBtn.setText("验证码错误！");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
        // All three input fields share onClick, which resets the button label.
        mEdNumber.setOnClickListener(this);
        mEdUserPwd.setOnClickListener(this);
        mEdUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping a field restores the confirm label, which clears any error message but also the
        // success label, so closing by button only works if no field is tapped after a success.
        if (!mReSetBtn.getText().toString().equals("确   认")){
            mReSetBtn.setText("确   认");
        }
    }

    /*
    **统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that onPause ends.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
