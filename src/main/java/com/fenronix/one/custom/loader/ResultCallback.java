package com.fenronix.one.custom.loader;

/**
 * Receives the result of a request: its tag or url, the response text and a code.
 */
public interface ResultCallback{
    void onResult(String tag, String result, int code);
}
