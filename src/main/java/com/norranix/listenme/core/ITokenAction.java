package com.norranix.listenme.core;

public interface ITokenAction {
    public void queryByIs(String token, ActionCallBackListener<String> listener);
    /**
     * TokenAction passes this value on as a user id.
     */
    public void add(String phone, ActionCallBackListener<String> listener);

}
