// Stand-in for the Weibo sign-in SDK's exception (outside library).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
