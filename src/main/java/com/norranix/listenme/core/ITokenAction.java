/*
 * Checks a token, or adds one for a user id, answering asynchronously.
 */
package com.norranix.listenme.core;

public interface ITokenAction {
    public void queryByIs(String token, ActionCallBackListener<String> listener);
    public void add(String userid, ActionCallBackListener<String> listener);

}
