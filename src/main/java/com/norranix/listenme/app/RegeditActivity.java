/*
 * Runs phone-number registration in two steps. Tapping the get-code text sends the typed phone to
 * sendPhone and stores the reply in mUserId, or "0" if the call fails. The register button then
 * checks the phone format, the password format, a non-empty code and that mUserId is "0". It
 * verifies the code with isPhoneNumber and, only on success, creates the user with addNewUser. The
 * button's label is both status and state: each check writes its message there, and the success
 * text makes the next tap close the screen.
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

//这是注册界面
public class RegeditActivity extends Activity implements View.OnClickListener{
    //全局变量
    private Context mContext=null;
    private BaseApplication app=null;
    private IUserInfoAction mAction = null;
    private BaseUtils mBU = null;
    /**
     * Starts empty and is set only by the get-code reply; registration goes on only once it holds
     * "0".
     */
    private String mUserId = "";
    private EditText mEdUserName=null;
    private EditText mEdUserPwd=null;
    private EditText mEdNumber=null;
    private TextView mTxtGetNumber=null;
    private Button mRegBtn=null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit);
        PushAgent.getInstance(this).onAppStart();
        init();
        setView();
        setOnListenner();
    }
    private void init()
    {
        mContext = this.getApplicationContext();
        mAction = new UserInfoActionImpl(mContext);
        app = (BaseApplication)this.getApplication();
        mEdUserName = (EditText)findViewById(R.id.reg_username);
        mEdUserPwd = (EditText)findViewById(R.id.reg_userpwd);
        mEdNumber = (EditText)findViewById(R.id.reg_number);
        mTxtGetNumber = (TextView)findViewById(R.id.reg_getnumber);
        mRegBtn = (Button)findViewById(R.id.reg_regbut);
        mBU = new BaseUtils();
    }
    private void setView()
    {
    }
    private void setOnListenner()
    {
        mTxtGetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("getnumber","获取验证码：");
                // The phone number is read from the field named mEdUserName, which this screen
                // uses for the phone.
                mAction.sendPhone(mEdUserName.getText().toString(),new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(String Data) {

                        mUserId = Data;
                        if(!mUserId.equals("0")||!mUserId.equals(""))
                        {
                            mUserId=Data;
                        }
                    }
                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // A failed lookup stores "0", which lets the register step go on.
                        mUserId = "0";
                    }
                });
            }
        });
        mRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button)v;
                // The success text set below turns the button into a way back: the next tap
                // finishes this screen with a slide animation.
                if(btn.getText().toString().equals("注册成功！点击登陆！"))
                {
                    finish();
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
                else {
                    // The checks run in order and stop at the first failure, each writing its own
                    // message onto the button.
                    boolean is = mBU.isMatch(mEdUserName.getText().toString(), 2);
                    if(!is)
                    {
                        mRegBtn.setText("手机号码格式不正确！");
                    }
                    else{
                        boolean ispwd = mBU.isMatch(mEdUserPwd.getText().toString(), 1);
                        if(!ispwd)
                        {
                            mRegBtn.setText("密码格式为6-18位,非中文！");
                        }
                        else {
                            if(mEdNumber.getText().toString().equals(""))
                            {
                                mRegBtn.setText("验证不能为空！");
                            }
                            else{
                                // Any value other than "0", including the initial empty string
                                // when no code was requested, stops here with the
                                // already-registered message.
                                if(!mUserId.equals("0"))
                                {
                                    mRegBtn.setText("手机号已注册！");
                                }
                                else
                                {
                                    //先校验验证码，再创建用户
                                    final String _phone = mEdUserName.getText().toString();
                                    final String _pwd = mEdUserPwd.getText().toString();
                                    mAction.isPhoneNumber(_phone, mEdNumber.getText().toString(), new ActionCallBackListener<String>() {
                                        @Override
                                        public void onSuccess(String Data) {
                                            // The user is created only after the code is verified,
                                            // with the phone passed as both the first and the
                                            // third argument.
                                            mAction.addNewUser(_phone, _pwd, _phone, new ActionCallBackListener<String>() {
                                                @Override
                                                public void onSuccess(String Data) {
                                                    mRegBtn.setText("注册成功！点击登陆！");
                                                }
                                                @Override
                                                public void onFailure(String errorEvent, String message) {
                                                    // The server's message replaces the label, so the
                                                    // failure is visible on the button.
                                                    mRegBtn.setText(message);
                                                }
                                            });
                                        }
                                        @Override
                                        public void onFailure(String errorEvent, String message) {
                                            mRegBtn.setText("验证码错误！");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
        mEdNumber.setOnClickListener(this);
        mEdUserPwd.setOnClickListener(this);
        mEdUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on any of the three fields restores the default label unless it already shows.
        // This also clears the success text, so a field tap after registering brings back the
        // register action instead of finishing.
        if(mRegBtn.getText().toString().equals("注   册"))
        {

        }
        else {
            mRegBtn.setText("注   册");
        }
    }

    protected void onResume() {
        super.onResume();
        // Paired with the analytics pause in onPause for session tracking.
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
