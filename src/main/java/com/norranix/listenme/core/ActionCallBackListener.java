/*
 * Async result: one typed value on success, or a string code and message.
 */
package com.norranix.listenme.core;

public interface ActionCallBackListener<T> {
	void onSuccess(T Data);
	
	void onFailure(String errorCode,String message);
}
