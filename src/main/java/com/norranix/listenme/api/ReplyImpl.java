/*
 * Sends the reply requests: querying by user, by message or by id, and deleting by id. Each method
 * builds its URL from the base URL read at construction plus an endpoint resource string. It posts
 * form parameters through the HttpUtil client obtained under the key Reply. The JSON body is
 * parsed with Gson into Response<ReplyModel>, or Response<Void> for deletion. Successful responses
 * go whole to onSuccess; on failure the event and msg from the body go to onFailure.
 */
package com.norranix.listenme.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.norranix.listenme.R;
import com.norranix.listenme.api.Util.HttpUtil;
import com.norranix.listenme.api.Util.MyAsyncHttpResonseHandler;
import com.norranix.listenme.model.ReplyModel;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class ReplyImpl implements IReplyApi {

    /**
     * Held for the resource lookups of endpoint paths, which happen on each call rather than once.
     */
    private Context mContext = null;
    private HttpUtil mHttpUtil = null;
    private String BASEURL = "";

    public ReplyImpl(Context pContext){
        mContext = pContext;
        mHttpUtil = HttpUtil.getHttpClient("Reply");
        // Every URL built in this class starts with this value, and endpoint strings are appended
        // without a separator.
        BASEURL = mContext.getString(R.string.BASEURL);
    }

    @Override
    public void queryByUserId(String pUserId, String page, String pagesize,int maxid,final ApiCallBackCroe<ReplyModel> callback) {
        String _url = BASEURL + mContext.getString(R.string.reply_querybyuserid);
        RequestParams _params = new RequestParams();
        // Ids, page and pagesize arrive as Strings and are sent exactly as given, while maxid is
        // an int; none of them is checked or converted here.
        _params.put("userid",pUserId);
        _params.put("page",page);
        _params.put("pagesize",pagesize);
        _params.put("maxid",maxid);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                // The TypeToken keeps ReplyModel inside the generic type, so Gson builds the
                // payload as ReplyModel objects rather than generic maps.
                Type type = new TypeToken<Response<ReplyModel>>(){}.getType();
                callback.onSuccess((Response<ReplyModel>) getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<ReplyModel>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }

    @Override
    public void queryByMessageId(String pMsgId, String page, String pagesize,int maxid,final ApiCallBackCroe<ReplyModel> callback) {
        String _url = BASEURL + mContext.getString(R.string.reply_querybymsgid);
        RequestParams _params = new RequestParams();
        // The message id goes out under the field name msgid, whereas MessageImpl's own lookup
        // uses mesId; each endpoint expects its own name.
        _params.put("msgid",pMsgId);
        _params.put("page",page);
        _params.put("pagesize",pagesize);
        _params.put("maxid",maxid);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<ReplyModel>>(){}.getType();
                callback.onSuccess((Response<ReplyModel>) getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<ReplyModel>>(){}.getType();
                // The failure code is the event parsed from the error body, not the HTTP
                // statusCode this handler receives.
                Response<ReplyModel> rs = (Response<ReplyModel>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());

            }
        });
    }

    @Override
    public void queryById(String replyid, final ApiCallBackCroe<ReplyModel> callback) {
        String _url = BASEURL + mContext.getString(R.string.reply_querybyid);
        RequestParams _params = new RequestParams();
        // This lookup posts the id as replyid, while deleteById below posts it as id; the field
        // names differ per endpoint.
        _params.put("replyid",replyid);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<ReplyModel>>(){}.getType();
                callback.onSuccess((Response<ReplyModel>) getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<ReplyModel>>(){}.getType();
                Response<ReplyModel> rs = (Response<ReplyModel>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());

            }
        });
    }

    @Override
    public void deleteById(String id, final ApiCallBackCroe<Void> callback) {
        String _url = BASEURL + mContext.getString(R.string.reply_deletebyid);
        RequestParams _params = new RequestParams();
        _params.put("id",id);

        mHttpUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                // Deletion carries no typed payload, so the body is parsed as Response<Void>
                // before it is handed over.
                callback.onSuccess((Response<Void>) getGsonToObject(responseString,type));
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers,
                                             String responseString) {
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> rs = (Response<Void>)getGsonToObject(responseString,type);
                callback.onFailure(rs.getEvent(),rs.getMsg());
            }
        });
    }
}
