/*
 * Adapts ITokenAction onto an ITokenApi built from the context. Both methods report any event
 * other than 200 as a failure, with the fixed code "110" and message "0". A null response calls
 * neither listener method.
 */
package com.norranix.listenme.core;

import android.content.Context;

import com.norranix.listenme.api.ApiCallBackCroe;
import com.norranix.listenme.api.ITokenApi;
import com.norranix.listenme.api.Response;
import com.norranix.listenme.api.TokenImpl;

public class TokenAction implements ITokenAction {

	private Context context = null;
	private ITokenApi api = null;

	public TokenAction(Context pcontext) {
		this.context = pcontext;
		api = new TokenImpl(this.context);
	}
	@Override
	public void queryByIs(String token, final ActionCallBackListener<String> listener) {
		api.queryByIs(token,new ApiCallBackCroe<String>() {

			@Override
			public void onSuccess(Response<String> Data) {
				if (Data != null){
					// Event 200 with message "17" gives onSuccess("17"); event 200 with message
					// "0" gives onFailure("110", "0"), the same as a non-200 event.
					if(Data.getEvent()==200&&!Data.getMsg().equals("0")){

						listener.onSuccess(Data.getMsg());
					}else{
						listener.onFailure("110","0");
					}
				}
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}
	@Override
	public void add(String userid, final ActionCallBackListener<String> listener) {
		api.add(userid,new ApiCallBackCroe<String>() {
			@Override
			public void onSuccess(Response<String> Data) {
				if (Data != null){
					if(Data.getEvent()==200){
						listener.onSuccess(Data.getMsg());
					}else{
						listener.onFailure("110","0");
					}
				}
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				listener.onFailure(errorEvent+"",message);
			}
		});
	}
}
