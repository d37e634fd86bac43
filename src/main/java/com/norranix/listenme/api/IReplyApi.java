package com.norranix.listenme.api;

import com.norranix.listenme.model.ReplyModel;

/**
 * 评论API的接口
 */

public interface IReplyApi {

    /**
     * 根据用户id查询评论
     * @param userId
     * @param page
     * @param pagesize
     * @param callback
     */
    public void queryByUserId(String userId,String page,String pagesize,int maxid,ApiCallBackCroe<ReplyModel> callback);


    /**
     * 根据动态ID查询评论
     * @param pMsgId
     * @param page
     * @param pagesize
     * @param callback
     */
    public void queryByMessageId(String pMsgId,String page,String pagesize,int maxid,ApiCallBackCroe<ReplyModel> callback);


    /**
     * 根据ReplyID返回评论内容
     * @param replyid
     * @param callback
     */
    public void queryById(String replyid,ApiCallBackCroe<ReplyModel> callback);


    /**
     * 删除评论
     * @param id
     * @param callback
     */
    public void deleteById(String id,ApiCallBackCroe<Void> callback);
}
