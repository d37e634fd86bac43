/*
 * Adapts IMessageAction onto an IMessageApi built from the context. It turns string ids and paging
 * values into ints, builds a MessageModel or RequestParams, and maps each ApiCallBackCroe result
 * onto listener calls. API failures become onFailure, with the numeric event turned into a string.
 * Parsing uses Integer.parseInt on the caller's thread, so a non-numeric id throws before any
 * request. Only queryByMessageByAll checks for event 200 and a non-null list before reporting
 * success.
 */
package com.norranix.listenme.core;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.norranix.listenme.R;
import com.norranix.listenme.api.ApiCallBackCroe;
import com.norranix.listenme.api.IMessageApi;
import com.norranix.listenme.api.MessageImpl;
import com.norranix.listenme.api.Response;
import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.UserInfoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MessageActionImpl implements IMessageAction {
	
	private Context mContext = null;
	/**
	 * Created once in the constructor; every method sends its request through it.
	 */
	private IMessageApi mApi = null;
	
	public MessageActionImpl(Context pContext) {
		this.mContext = pContext;
		this.mApi = new MessageImpl(this.mContext);
	}

	@Override
	public void addMessage(String content, String senduserid,int timeLong, final ActionCallBackListener<String> listener) {
		// The sender is a UserInfoModel carrying only an id parsed from senduserid: "42" becomes
		// 42, and a non-numeric string throws before the request.
		MessageModel msg=new MessageModel();
		msg.setMsgContent(content);
		msg.setMsgDateTime(DateUtil.getNowDateOrTime(2));
		msg.setMsgTimeLong(timeLong);
		UserInfoModel user=new UserInfoModel();
		user.setUserId(Integer.parseInt(senduserid));
		msg.setMsgUser(user);
		mApi.add(msg, new ApiCallBackCroe<Void>() {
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
	@Override
	public void addMessageRepy(String content, int timeLong, String senduserid, String messsageid, final ActionCallBackListener<String> listener) {
		// content is sent both as a field and as the name of the uploaded file under the app_files
		// directory, joined with no separator: "/x/files/" and "r1.aac" upload "/x/files/r1.aac".
		RequestParams _params=new RequestParams();
		String _filedir=mContext.getString(R.string.app_files);
		_params.put("content",content);
		_params.put("senduserid",senduserid);
		_params.put("messageid",messsageid);
		_params.put("timeLong",timeLong);
		// If the file is missing, the caller is told of the failure and no reply is sent.
		try{
			_params.put("file",new File(_filedir+content));
		}catch (FileNotFoundException ex){
			ex.printStackTrace();
			listener.onFailure("file","file not found: "+_filedir+content);
			return;
		}
		mApi.addreply(_params, new ApiCallBackCroe<Void>() {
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

	@Override
	public void delMessage(String msgid, final ActionCallBackListener<String> listener) {
		// msgid must parse as an int; on success the listener receives the server's message text.
		mApi.delete(Integer.parseInt(msgid), new ApiCallBackCroe<Void>() {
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

	@Override
	public void queryByMessageId(String msgid, final ActionCallBackListener<MessageModel> listener) {
		mApi.queryByMessageId(Integer.parseInt(msgid), new ApiCallBackCroe<MessageModel>() {
			@Override
			public void onSuccess(Response<MessageModel> Data) {
				listener.onSuccess(Data.getObj());
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}

	@Override
	public void queryByMessageByUserId(String userid, String page, String pagesize, int maxid, final ActionCallBackListener<List<MessageModel>> listener) {
		// All three strings are parsed before the request, so a page of "abc" throws
		// NumberFormatException here and the listener is never called.
		int _userid=Integer.parseInt(userid);
		int _page=Integer.parseInt(page);
		int _pagesize=Integer.parseInt(pagesize);
		mApi.queryByUserId(_userid, _page, _pagesize,maxid, new ApiCallBackCroe<MessageModel>() {
			@Override
			public void onSuccess(Response<MessageModel> Data) {
				listener.onSuccess(Data.getObjlist());
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}

	@Override
	public void queryByMessageByAll(String page, String pagesize,int maxmsgid, final ActionCallBackListener<List<MessageModel>> listener) {
		int _page=Integer.parseInt(page);
		int _pagesize=Integer.parseInt(pagesize);
		mApi.queryByAll(_page, _pagesize,maxmsgid, new ApiCallBackCroe<MessageModel>() {
			@Override
			public void onSuccess(Response<MessageModel> Data) {
				// A reply that reaches the server is still a failure unless it has event 200 and a
				// list: event 500 gives onFailure("500", msg), and event 200 with a null list
				// gives onFailure("200", msg).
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
	public void sendMailMessage(String content, String username, String userid, final ActionCallBackListener<String> listener) {
		// Exceptions thrown while starting the request are caught and printed; the listener is
		// called only from the api callback.
		try {
			mApi.sendMailMessage(content,username,userid, new ApiCallBackCroe<Void>() {
				@Override
				public void onSuccess(Response<Void> Data) {
					listener.onSuccess(Data.getMsg());
				}

				@Override
				public void onFailure(int errorEvent, String message) {
					listener.onFailure(errorEvent+"",message);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
