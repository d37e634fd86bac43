/*
 * Builds a new formatter on every call and uses the device's default time zone and locale.
 */
package com.norranix.listenme.core;

import java.text.SimpleDateFormat;
import java.util.Date;

//[注解]取得当前日期或时间 type:2日期和时间 其他只取日期
public class DateUtil {
    public static String getNowDateOrTime(int type) {
        String _format = type == 2 ? "yyyy年MM月dd日HH:mm:ss" : "yyyy年MM月dd日";
        return new SimpleDateFormat(_format).format(new Date());
    }
}
