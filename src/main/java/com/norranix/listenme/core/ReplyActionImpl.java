/*
 * Adapts IReplyAction onto an IReplyApi built from the context. It passes string ids and paging
 * values through unparsed and maps each ApiCallBackCroe result onto listener calls. Failures turn
 * the int event code into a string. Only queryByMsgId requires event 200 and a non-null list
 * before reporting success; the other methods forward the list, reply or message as received.
 */
package com.norranix.listenme.core;

import android.content.Context;

import com.norranix.listenme.api.ApiCallBackCroe;
import com.norranix.listenme.api.IReplyApi;
import com.norranix.listenme.api.ReplyImpl;
import com.norranix.listenme.api.Response;
import com.norranix.listenme.model.ReplyModel;

import java.util.List;

public class ReplyActionImpl implements IReplyAction {
	
	private Context mContext = null;
	private IReplyApi mApi = null;
	
	public ReplyActionImpl(Context pContext) {
		this.mContext = pContext;
		this.mApi = new ReplyImpl(this.mContext);
	}
	@Override
	public void queryByUserId(String userid, String page, String pagesize, int maxId,final ActionCallBackListener<List<ReplyModel>> listener) {
		mApi.queryByUserId(userid,page,pagesize, maxId, new ApiCallBackCroe<ReplyModel>() {
			@Override
			public void onSuccess(Response<ReplyModel> Data) {
					listener.onSuccess(Data.getObjlist());
			}
			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}
	@Override
	public void queryByMsgId(String msgid, String page, String pagesize, int maxId,final ActionCallBackListener<List<ReplyModel>> listener) {
		mApi.queryByMessageId(msgid,page,pagesize, maxId, new ApiCallBackCroe<ReplyModel>() {
			@Override
			public void onSuccess(Response<ReplyModel> Data) {
				// Event 404 gives onFailure("404", msg), event 200 with a null list gives
				// onFailure("200", msg), and event 200 with a list gives onSuccess(list).
				if(Data.getEvent()==200 && Data.getObjlist()!=null)
					listener.onSuccess(Data.getObjlist());
				else
					listener.onFailure(Data.getEvent()+"",Data.getMsg());
			}
			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}
	@Override
	public void queryById(String id, final ActionCallBackListener<ReplyModel> listener) {
		// Forwards the response's single reply as received, with no event check.
		mApi.queryById(id, new ApiCallBackCroe<ReplyModel>() {
			@Override
			public void onSuccess(Response<ReplyModel> Data) {
				listener.onSuccess(Data.getObj());
			}
			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}
	@Override
	public void deleteByid(String id, final ActionCallBackListener<String> listener) {
		mApi.deleteById(id, new ApiCallBackCroe<Void>() {
			@Override
			public void onSuccess(Response<Void> Data) {
				listener.onSuccess(Data.getMsg());
			}
			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}
}
