/*
 * Shows a splash screen for about two seconds, then routes to the next screen. A first run, read
 * through BaseUtils under "firsrun", goes to WelcomActivity. An empty stored "token" goes to
 * SinaLoginActivity. Otherwise the token is looked up through IUserInfoAction, and the reply
 * chooses between MainActivity and SinaLoginActivity. The fixed routes share mIntent and one
 * delayed start, while the lookup route builds its own Intent and waits only for whatever remains
 * of the two seconds.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.ITokenAction;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.TokenAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;

public class SplashActivity extends Activity{
    private Context mContext=null;
    private BaseUtils mBU=null;
    private IUserInfoAction mAction=null;
    private ITokenAction mTokenAction=null;
    private BaseApplication app=null;
    private Intent mIntent=null;
    private long startTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        PushAgent.getInstance(this).onAppStart();
        init();
        setview();
        setlistenner();
        // Stays false only on the lookup branch, which starts its own activity from the query
        // callbacks.
        boolean isrun=false;

        if(firstRun()) {
            //运行引导界面
            isrun=true;
            mIntent.setClass(mContext, WelcomActivity.class);
        }else if(getUserLogin().equals("null")){
            isrun=true;
            mIntent.setClass(mContext, SinaLoginActivity.class);
        }else if (!getUserLogin().equals("")){
            // Reference point for runActivity's remaining-delay calculation.
            startTime=System.currentTimeMillis();
            mAction.queryByUserName(getUserLogin(), new ActionCallBackListener<String>() {
                // Replaced in both callbacks before runActivity uses it.
                Intent intent=new Intent();
                @Override
                public void onSuccess(String Data) {
                    // The reply is stored on the application object even when it is "0".
                    app.setUserid(Data);
                    //服务器不认识这个token时返回"0"，需要重新登陆
                    intent=new Intent(mContext, Data.equals("0")?SinaLoginActivity.class:MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid",Data);
                    runActivity();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // A failed lookup falls back to the login screen without a "userid" extra.
                    intent=new Intent(mContext, SinaLoginActivity.class);
                    runActivity();
                }

                private void runActivity(){
                    // Remaining splash time: a lookup that took 500 ms gives 1500 and a delayed
                    // start, while one that took 2300 ms gives -300 and an immediate start;
                    // exactly 2000 ms gives 0, which is still posted through the Handler.
                    long slep=2000-(System.currentTimeMillis()-startTime);
                    Log.v("sleep","休息"+slep+"运行时间"+(slep+3000));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(slep<0){
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        //关闭当前Activity
                        finish();
                    }else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                //关闭当前Activity
                                finish();
                            }
                        }, slep);
                    }
                }


            });



        }else {
            //登陆界面
            isrun=true;
            mIntent.setClass(mContext, SinaLoginActivity.class);
        }

        if(isrun) {
            // Fixed routes make no network call, so they always wait the full 2000 ms before
            // starting mIntent with the zoom transition.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    //关闭当前Activity
                    finish();
                }
            }, 2000);
        }
    }

    private void init(){
        mContext=getApplicationContext();
        mBU=new BaseUtils();
        mAction=new UserInfoActionImpl(mContext);
        mTokenAction=new TokenAction(mContext);
        app=(BaseApplication)getApplication();
        mIntent=new Intent();

    }

    private void setview(){

    }

    private void setlistenner(){

    }

    //判断是否是第一次运行
    private boolean firstRun(){
        // Counts as a first run when the stored value is "ture" or empty; any other value counts
        // as an earlier run.
        String isRun=mBU.getShareP("firsrun",this);
        Log.v("",isRun);
        if(isRun.equals("ture")||isRun.equals("")){
            return true;
        }else {
            return false;
        }
    }

    //判断是否登录
    private String getUserLogin(){
        // An empty stored value becomes "null", which is the value onCreate compares against to
        // send the user to the login screen.
        String isRun=mBU.getShareP("token",this);
        if(isRun.equals("")){
            isRun="null";
        }
        return isRun;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 判断是否有某项权限
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // On API 23 and above, Context.checkSelfPermission is called through reflection; any
        // exception on the way, such as a failed lookup, a failed invoke or a null context, yields
        // false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            // Below API 23, the grant for this app's own package is checked through
            // PackageManager; any result other than granted leaves result false.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }




}
