/*
 * Shows a feedback form with an e-mail field and a text field under a toolbar that acts as the
 * back control. onCreate inflates the layout, then init looks up the views and builds the message
 * action, setview places the toolbar and setlistenner wires the clicks. The later steps read
 * fields that init fills, so this order matters. Submitting hands the content, e-mail and user id
 * to sendMailMessage, and the result is shown on the submit button's own label.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IMessageAction;
import com.norranix.listenme.core.MessageActionImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

//这是反馈
public class PullBugActivity extends AppCompatActivity {
    //全局变量
    private BaseUtils mBU=null;
    private Context mContext=null;
    private BaseApplication app=null;
    private IMessageAction mAction=null;

    Toolbar toolbar = null;
    private EditText mMailEd=null;
    private EditText mContentEd=null;
    private Button mBtnOk=null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pullbug);
        PushAgent.getInstance(this).onAppStart();
        init();

        setview();
        setlistenner();

    }
    private void init()
    {
        mBU = new BaseUtils();
        mContext = this.getApplicationContext();
        toolbar = (Toolbar)findViewById(R.id.pullbug_toolbar);
        mMailEd = (EditText)findViewById(R.id.pullbug_ed_email);
        mContentEd = (EditText)findViewById(R.id.pullbug_ed_remark);
        mBtnOk = (Button)findViewById(R.id.pullbug_btn_ok);
        mAction=new MessageActionImpl(mContext);
        app = (BaseApplication)getApplication();
    }
    private void setview()
    {
        // The two ints are added before the string is appended, so a bar value of 48 and a toolbar
        // height of 0 log as "48高". The toolbar's height is still 0 here because layout has not
        // run yet in onCreate.
        Log.v("setview",mBU.gettoolbarheigh(mContext)+toolbar.getHeight()+"高");
//标题栏沉浸====
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
//====
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // With no-limits layout the window content starts at the screen's top edge, so the toolbar
        // is pushed down by the margin from gettoolbarheigh. The cast holds only while the
        // toolbar's parent is an AppBarLayout.
        param.setMargins(0,mBU.gettoolbarheigh(mContext),0,0);
        toolbar.setLayoutParams(param);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
    }
    private void setlistenner()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //动画切换
                overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending starts only when both fields hold text; if either is empty, the click
                // does nothing and shows no message.
                if(!mMailEd.getText().toString().equals("")&&!mContentEd.getText().toString().equals(""))
                {
                    mAction.sendMailMessage(mContentEd.getText().toString(),mMailEd.getText().toString(),app.getUserid().toString(),new ActionCallBackListener<String>() {

                        @Override
                        public void onSuccess(String Data) {

                            mBtnOk.setText("非常感谢您的建议！");
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // A failure shows the server's message instead of the thanks.
                            mBtnOk.setText(message);
                        }
                    });
                }
            }
        });
    }
    protected void onResume() {
        super.onResume();
        // Each resume is paired with the analytics pause in onPause to mark this screen's session.
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
