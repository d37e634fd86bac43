/*
 * Sends the message requests to the server: posting a message with its recording, deleting one,
 * adding a reply, querying by user, by id or across all users, and sending a mail. Each reply is
 * turned into a Response for the caller's ApiCallBackCroe. The constructor reads the base URL
 * once. Each method appends its own endpoint path from string resources, fills RequestParams and
 * posts through the HttpUtil client. Each anonymous MyAsyncHttpResonseHandler parses the JSON body
 * with Gson into the type the callback expects. On success the parsed Response goes to onSuccess;
 * on failure its event and msg go to onFailure. add alone attaches a file and can fail before any
 * request is sent.
 */
package com.norranix.listenme.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.norranix.listenme.R;
import com.norranix.listenme.api.Util.HttpUtil;
import com.norranix.listenme.api.Util.MyAsyncHttpResonseHandler;
import com.norranix.listenme.model.MessageModel;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

public class MessageImpl implements IMessageApi {

    /**
     * Kept so that endpoint paths and the file directory can be looked up from resources on every
     * call, long after construction.
     */
    private Context mContext = null;
    private HttpUtil mHttpUtil = null;
    /**
     * Prefix of every request URL in this class; endpoint strings are appended to it by plain
     * concatenation, with no separator added.
     */
    private String BASEURL = "";

    public MessageImpl(Context pContext){
        this.mContext = pContext;
        // All requests from this instance go through the client that HttpUtil returns for the key
        // MessageImpl.
        mHttpUtil = HttpUtil.getHttpClient("MessageImpl");
        BASEURL = mContext.getString(R.string.BASEURL);
    }

    @Override
    public void add(MessageModel msg,final ApiCallBackCroe<Void> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_add);
        // Directory prefix for the recording; it is joined to the message content by plain
        // concatenation.
        String _filedir = mContext.getString(R.string.app_files);

        RequestParams _params = new RequestParams();
        // The content field is sent here as text and is also used below as the recording's file
        // name.
        _params.put("content",msg.getMsgContent());
        _params.put("datetime",msg.getMsgDateTime());
        // getMsgUser() is dereferenced with no null check, so the message must carry a user before
        // add is called.
        _params.put("userinfo",msg.getMsgUser().getUserId());
        _params.put("timeLong",msg.getMsgTimeLong());

        File _file = null;
        try {
            // Path example: a directory string "rec/" and content "a1" give "rec/a1". Without a
            // trailing separator in the directory the two strings run together.
            _file = new File( _filedir + msg.getMsgContent()) ;
            // RequestParams rejects a file it cannot open with FileNotFoundException. In that case
            // the caller is told of the failure and nothing is posted.
            _params.put("file",_file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.onFailure(0,"file not found: "+_file);
            return;
        }

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                // Gson needs the full generic type Response<Void>. The anonymous TypeToken
                // subclass keeps it at runtime, where a plain class literal would lose it to
                // erasure.
                Type type = new TypeToken<Response<Void>>(){}.getType();

               // The parsed Response is passed on whole; nothing here inspects its event, so any
               // application-level result check is left to the caller.
               handler.onSuccess((Response<Void>)getGsonToObject(responseString,type));

            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString){
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                // The failure code given to the caller is the event parsed from the error body,
                // not the HTTP statusCode received here.
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void delete(int msgId,final ApiCallBackCroe<Void> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_delete);

        RequestParams _params = new RequestParams();
        // Only the message id is sent; the endpoint decides what else the deletion removes.
        _params.put("msgId",msgId);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                handler.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString){

                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void addreply(RequestParams param,final ApiCallBackCroe<Void> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_addreply);

        // The caller builds the whole request body, so the field names the endpoint expects are
        // the caller's to supply; this method adds only the URL and the response handling.
        mHttpUtil.post(_url, param, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                handler.onSuccess((Response<Void>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void queryByUserId(int userId, int page, int pageSize,int maxid,final ApiCallBackCroe<MessageModel> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_queryByUserId);

        RequestParams _params = new RequestParams();
        // Paging values are forwarded unchanged with no range checks, so zero or negative page and
        // pagesize values reach the server as given.
        _params.put("userid",userId);
        _params.put("page",page);
        _params.put("pagesize",pageSize);
        _params.put("maxid",maxid);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<MessageModel>>(){}.getType();
                handler.onSuccess((Response<MessageModel>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString){
                Type type = new TypeToken<Response<MessageModel>>(){}.getType();
                Response<MessageModel> rs = (Response<MessageModel>)getGsonToObject(responseString,type);
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void queryByMessageId(int mesId, final ApiCallBackCroe<MessageModel> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_queryByMessageId);

        RequestParams _params = new RequestParams();
        // The lookup key is sent under the name mesId, and the result arrives as
        // Response<MessageModel>, the same type the list queries use.
        _params.put("mesId",mesId);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<MessageModel>>(){}.getType();
                handler.onSuccess((Response<MessageModel>)getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<MessageModel>>(){}.getType();
                Response<MessageModel> rs = (Response<MessageModel>)getGsonToObject(responseString,type);
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void queryByAll(int page, int pageSize,int maxmsgid,final ApiCallBackCroe<MessageModel> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_query);

        RequestParams _params = new RequestParams();
        _params.put("page",page);
        _params.put("pagesize",pageSize);
        // Unlike queryByUserId, which sends maxid, this query sends its paging bound under the
        // name maxmsgid.
        _params.put("maxmsgid",maxmsgid);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<MessageModel>>(){}.getType();
                handler.onSuccess((Response<MessageModel>) getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<MessageModel>>(){}.getType();
                Response<MessageModel> rs = (Response<MessageModel>)getGsonToObject(responseString,type);
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void sendMailMessage(String content, String username, String userid,final ApiCallBackCroe<Void> handler) {
        String _url = BASEURL + mContext.getString(R.string.msg_sendMailMessage);
        RequestParams _params = new RequestParams();
        _params.put("content",content);
        _params.put("username",username);
        // The user id is sent as a String here, while the other methods in this class send ids as
        // ints; both go out as form fields.
        _params.put("userid",userid);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                handler.onSuccess((Response<Void>) getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<MessageModel> rs = (Response<MessageModel>)getGsonToObject(responseString,type);
                handler.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }
}
