/*
 * Contract for a transport: the caller fills in the object from getParameter, then passes it to
 * connect with a filter chain.
 */
package com.baidu.wolf.sdk.httpproxy.connection;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionFilterChain;
import com.baidu.wolf.sdk.httpproxy.parameter.HttpConnectionParameter;
import com.baidu.wolf.sdk.httpproxy.parameter.IConnectionParameter;

import java.io.IOException;

/**
 * Sends one request and runs the response through the caller's filter chain.
 */
public interface IURLConnection {
	HttpConnectionParameter getParameter();

	/**
	 * Echoes requestCode and requestObject in the result. The tests expect
	 * IllegalArgumentException for a parameter without a uri.
	 */
	ConnectionResponse connect(int requestCode, Object requestObject, IConnectionParameter parameter, ConnectionFilterChain filterChain)
			throws IllegalArgumentException, IOException;

	void close();
}
