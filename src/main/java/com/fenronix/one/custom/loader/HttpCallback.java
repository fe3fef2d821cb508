package com.fenronix.one.custom.loader;

/**
 * The callback of a request task, in the same form as ResultCallback.
 */
public interface HttpCallback extends ResultCallback {
}
