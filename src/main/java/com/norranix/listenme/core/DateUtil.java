package com.norranix.listenme.core;

import java.text.SimpleDateFormat;
import java.util.Date;

//[注解]取得当前日期或时间 type:1日期 2日期和时间 其他为时间
public class DateUtil {
    public static String getNowDateOrTime(int type) {
        String _format = "HH:mm:ss";
        if (type == 1) {
            _format = "yyyy年MM月dd日";
        } else if (type == 2) {
            _format = "yyyy年MM月dd日HH:mm:ss";
        }
        return new SimpleDateFormat(_format).format(new Date());
    }
}
