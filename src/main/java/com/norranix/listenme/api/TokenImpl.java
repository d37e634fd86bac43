/*
 * Requests a new token for a user and checks an existing token, posting both through the HttpUtil
 * client obtained under the key UserInfo. Each method parses a successful body into
 * Response<String>. Failures are reported with the HTTP status code and the msg parsed from the
 * error body, not the body's event as the other APIs do.
 */
package com.norranix.listenme.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.norranix.listenme.R;
import com.norranix.listenme.api.Util.HttpUtil;
import com.norranix.listenme.api.Util.MyAsyncHttpResonseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class TokenImpl implements  ITokenApi{

    Context mContext = null;
    HttpUtil mUtil = null;
    String BASEURL = "";

    public TokenImpl(Context pContext){
        this.mContext = pContext;
        this.mUtil = HttpUtil.getHttpClient("UserInfo");
        BASEURL = this.mContext.getString(R.string.BASEURL);
    }

    @Override
    public void add(String user, final ApiCallBackCroe<String> callback) {
        String _url = BASEURL + mContext.getString(R.string.token_add);
        RequestParams _params = new RequestParams();
        // The user argument is sent under the field name userid.
        _params.put("userid",user);

        mUtil.post(_url,_params,new MyAsyncHttpResonseHandler(){
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers, String responseString) {
                // Only status 200 is passed to onSuccess; any other status that reaches this
                // method triggers no callback at all.
                if(statusCode == 200){
                    Type type = new TypeToken<Response<String>>(){}.getType();

                    callback.onSuccess((Response<String>) getGsonToObject(responseString,type));
                }
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers, String responseString) {
                Log.v("database","#API层#-#方法isPhoneNumber()#-#验证：回调失败#----得到返回信息失败");

                //异常信息
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> res = (Response<Void>)getGsonToObject(responseString,type);
                // Here the failure code is the HTTP status; the body is parsed as Response<Void>
                // only to read its msg.
                callback.onFailure(statusCode,res.getMsg());
            }
        });

    }

    @Override
    public void queryByIs(String token, final ApiCallBackCroe<String> callback) {
        String _url = BASEURL+ mContext.getString(R.string.token_querybyis);
        RequestParams _params = new RequestParams();
        // The token string is the only field sent.
        _params.put("token",token);

        mUtil.post(_url, _params, new MyAsyncHttpResonseHandler() {
            @Override
            public void onSuccessCallBack(int statusCode, Header[] headers, String responseString) {
                // Same rule as in add: only a 200 status leads to onSuccess, and other statuses
                // arriving here produce no callback.
                if(statusCode == 200){
                    Type type = new TypeToken<Response<String>>(){}.getType();

                    callback.onSuccess((Response<String>) getGsonToObject(responseString,type));
                }
            }

            @Override
            public void onFailureCallBack(int statusCode, Header[] headers, String responseString) {
                Log.v("database","#API层#-#方法isPhoneNumber()#-#验证：回调失败#----得到返回信息失败");

                //异常信息
                Type type = new TypeToken<Response<Void>>(){}.getType();
                Response<Void> res = (Response<Void>)getGsonToObject(responseString,type);
                // As in add, the caller receives the HTTP status rather than an event code from
                // the body.
                callback.onFailure(statusCode,res.getMsg());

            }
        });

    }

}
