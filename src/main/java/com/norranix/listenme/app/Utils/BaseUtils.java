/*
 * Small helpers used across screens: string storage in one private preferences file, input format
 * checks, random file names, a difference of two times, and the status bar height.
 */
package com.norranix.listenme.app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.regex.Pattern;

//[注解]基础工具库
public class BaseUtils {
    private static final String SHAREP_NAME = "listenme";

    //[注解]读取本地存储，没有时返回""
    public String getShareP(String key, Context ctx) {
        return ctx.getSharedPreferences(SHAREP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    //[注解]写入本地存储
    public void setShareP(String key, String value, Context ctx) {
        // commit writes synchronously, so a getShareP straight afterwards sees the new value.
        SharedPreferences.Editor _editor = ctx.getSharedPreferences(SHAREP_NAME, Context.MODE_PRIVATE).edit();
        _editor.putString(key, value);
        _editor.commit();
    }

    //[注解]格式校验 mode:1密码(6-18位，不含中文) 2手机号码(1开头的11位数字)
    public boolean isMatch(String text, int mode) {
        // Any mode other than 1 or 2 keeps the empty pattern, which matches only empty text.
        // Pattern.matches tests the whole string, so with mode 2 a 1 followed by ten digits passes
        // and twelve digits fail.
        String _regex = "";
        if (mode == 1) {
            _regex = "^[^\\u4e00-\\u9fa5]{6,18}$";
        } else if (mode == 2) {
            _regex = "^1\\d{10}$";
        }
        return Pattern.matches(_regex, text);
    }

    //[注解]生成一个不重复的文件名，用于录音和头像
    public String getFileName() {
        return UUID.randomUUID().toString();
    }

    //[注解]两个时刻(自1970年起的秒数)之间相隔的秒数
    public int getToSeconds(long downSecond, long upSecond) {
        // This is plain subtraction, so the result has the unit both arguments share and is
        // negative when upSecond is the earlier one. A difference beyond the int range wraps when
        // cast.
        return (int) (upSecond - downSecond);
    }

    //[注解]取得状态栏高度，失败时返回0
    public int gettoolbarheigh(Context ctx) {
        int sbar = 0;
        try {
            // Reads the platform's internal dimension id by reflection. Any failure on the way is
            // printed, and the method then returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
}
