/*
 * One value; HttpHelper.request takes it, but open always sends POST.
 */
package com.fenronix.lib.support.http;

public enum HttpMethod {
    Post
}
