package com.fenronix.lib.support.error;

/**
 * A request that could not be completed (no connection, or an HTTP error status).
 */
public class WeiboException extends Exception {

    /**
     * getMessage() gives the cause's toString(), e.g. the HTTP status line built by
     * HttpHelper.readBody.
     */
    public WeiboException(Throwable cause) {
        super(cause);
    }
}
