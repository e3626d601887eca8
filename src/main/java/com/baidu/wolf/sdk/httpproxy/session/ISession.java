/*
 * Filters use it to read the response's URL and its body length in bytes.
 */
package com.baidu.wolf.sdk.httpproxy.session;

/**
 * What a filter may know of the response it works on.
 */
public interface ISession {

    long getContentLength();

    String getUrl();

}
