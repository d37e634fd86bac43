package com.norranix.listenme.api;

import com.loopj.android.http.RequestParams;
import com.norranix.listenme.model.MessageModel;

/**
 * Every call returns nothing directly; results reach the caller only through the handler. Write
 * calls use Void because only the status and message matter, while the query calls carry
 * MessageModel data.
 */
public interface IMessageApi {

    /**
     * 添加一条新的动态、禁录音导向新的类
     * @param msg
     * @param handler
     */
    public void add(MessageModel msg,ApiCallBackCroe<Void> handler);

    /**
     * 删除一条动态
     * @param msgId
     * @param handler
     */
    public void delete(int msgId,ApiCallBackCroe<Void> handler);

    /**
     * 添加评论
     * @param param
     * @param handler
     */
    public void addreply(RequestParams param,ApiCallBackCroe<Void> handler);

    /**
     * 取得用户的动态信息
     * @param userId
     * @param page
     * @param pageSize
     * @param handler
     */
    public void queryByUserId(int userId,int page,int pageSize,int maxid,ApiCallBackCroe<MessageModel> handler);

    /**
     * 根据动态ID取得动态信息
     * @param mesId
     * @param handler
     */
    public void queryByMessageId(int mesId,ApiCallBackCroe<MessageModel> handler);

    /**
     * 取得所有动态的信息
     * @param page
     * @param pageSize
     * @param handler
     */
    public void queryByAll(int page,int pageSize,int maxmsgid,ApiCallBackCroe<MessageModel> handler);

    /**
     * 给开发者发邮件
     * @param content
     * @param userName
     * @param userId
     * @param handler
     */
    public void sendMailMessage(String content,String userName,String userId,ApiCallBackCroe<Void> handler);
}
