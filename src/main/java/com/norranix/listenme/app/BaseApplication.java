/*
 * Holds the state the activities share for the whole process, reached by casting getApplication():
 * the user id, an avatar path, a list of activities and fixed folder and key constants. onCreate
 * resets the user id to "0", creates the activity list and registers the device with the push
 * service; both register callbacks are empty, so the returned device token is not kept.
 * LoginActivity writes the user id after a login, and InputActivity sends it with each profile
 * update.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

//程序入口，设置用户id 缓存存储图片路径，微博appkey等！
public class BaseApplication extends Application
{
    /**
     * Stays null until onCreate runs, so add and del work only after the application has been
     * created.
     */
    public List<Activity> Main_Activity;// 全局变量
    private String userid = "";
    public static final String FILE_CACHEPATH = "/data/data/com.norranix.listenme/files/";//软件文件夹
    public static final String PIC_CACHEPATH = "/data/data/com.norranix.listenme/cache/";//软件缓存文件夹
    public static final String WEIBOAPPKEY = "YOUR_WEIBO_APP_KEY";//微博认证key.
    /**
     * Unlike the constants above, this path can be replaced through setUSERPIC.
     */
    private String USERPIC = "/data/data/com.norranix.listenme/cache/";//用户头像图片位置！软件缓存文件
    public static final String USERPICIMAGEURL = "http://203.0.113.10:9191/listenmeapp/upload/img/";


        public String getUSERPIC() {
        return USERPIC;
    }

    public void setUSERPIC(String USERPIC) {
        this.USERPIC = USERPIC;
    }

    /**
     * 取得成员属性userid
     *
     * @return userid userid
     */
    public String getUserid()
    {
        return userid;
    }

    /**
     * 设置成员属性 userid
     *
     * @param userid
     *            userid
     */
    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void add(Activity activity)// 全局变量
    {
        Main_Activity.add(activity);
    }

    /**
     * Calls finish() on every registered activity in the order they were added; the entries stay
     * in the list afterwards.
     */
    public void del()
    {
        Log.v("del", "" + Main_Activity.size());
        for (int i = 0; i < Main_Activity.size(); i++)
        {
            Main_Activity.get(i).finish();
        }

    }

    @Override
        public void onCreate()
        {
                super.onCreate();
                // The id stays "0" until a login replaces it, for example when the user enters
                // MainActivity through the browse link without logging in.
                setUserid("0");
                Main_Activity = new ArrayList<Activity>();
                PushAgent mPushAgent = PushAgent.getInstance(this);
                mPushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {

                        //注册成功会返回device token
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                    });
        }

}
