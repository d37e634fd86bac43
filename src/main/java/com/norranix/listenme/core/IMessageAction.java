/*
 * Message operations that take string ids and paging values and report asynchronously through an
 * ActionCallBackListener. They fetch one message, or a list by user or across all users, and
 * return add, reply, delete and mail-send results as strings. The paged queries also take an int
 * max id.
 */
package com.norranix.listenme.core;

import com.norranix.listenme.model.MessageModel;

import java.util.List;

public interface IMessageAction {
    void queryByMessageId(String msgid, ActionCallBackListener<MessageModel> listener);

    void queryByMessageByUserId(String userid, String page, String pagesize,int maxid, ActionCallBackListener<List<MessageModel>> listener);

    void queryByMessageByAll(String page, String pagesize,int maxmsgid, ActionCallBackListener<List<MessageModel>> listener);

    void addMessage(String content, String senduserid,int timeLong, ActionCallBackListener<String> listener);

    void addMessageRepy(String content,int timeLong,String senduserid,String messsageid, ActionCallBackListener<String> listener);
    void delMessage(String msgid, ActionCallBackListener<String> listener);
    void sendMailMessage(String content,String username,String userid, ActionCallBackListener<String> listener);
}
