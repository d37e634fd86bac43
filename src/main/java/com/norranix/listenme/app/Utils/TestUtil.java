/*
 * Builds num sample messages, each paired with a new user. The message id, user id, message
 * duration, nickname suffix, avatar URL and content URL all come from the loop index i, and every
 * other field is the same fixed string for all entries. A num of zero or less returns an empty
 * list.
 */
package com.norranix.listenme.app.Utils;

import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class TestUtil {
    public List<MessageModel> getData(int num){
        List<MessageModel> list=new ArrayList<>();
        for (int i=0;i<num;i++){
            MessageModel msg=new MessageModel();
            msg.setMsgId(i);
            UserInfoModel user=new UserInfoModel();
            user.setUserId(i);
            user.setUserType("微博");
            user.setUserTitle("初级");
            user.setUserNick("tester"+i);
            user.setUserPwd("MD5加密");
            user.setUserSex("男");
            user.setUserAccumulate(1000);
            user.setUserAvatar("http://www.xx.com/pic/"+i+".png");
            user.setUserEmail("tester@mail.example");
            msg.setMsgUser(user);
            msg.setMsgDateTime("2016年08月22日10:10:27");
            msg.setMsgContent("htts://www.xxx.com/awr/"+i+".aac");
            msg.setMsgTimeLong(i);
            list.add(msg);
        }
        return list;
    }
}
