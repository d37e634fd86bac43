/*
 * Reply operations that take ids and paging values as strings, plus an int max id for lists. They
 * return a list, a single reply, or a delete result string through ActionCallBackListener.
 */
package com.norranix.listenme.core;

import com.norranix.listenme.model.ReplyModel;

import java.util.List;

public interface IReplyAction {
    void queryByMsgId(String msgid, String page, String pagesize, int maxId, ActionCallBackListener<List<ReplyModel>> listener);

    void queryByUserId(String userid,String page, String pagesize, int maxId, ActionCallBackListener<List<ReplyModel>> listener);

    void queryById(String replyid, ActionCallBackListener<ReplyModel> listener);
    void deleteByid(String replyid, ActionCallBackListener<String> listener);

}
