/*
 * Step type that connections run through a ConnectionFilterChain.
 */
package com.baidu.wolf.sdk.httpproxy.filter;

import com.baidu.wolf.sdk.httpproxy.session.ISession;

/**
 * One step of a ConnectionFilterChain: takes the previous step's result and returns its own.
 */
public interface IConnectionFilter {
	/**
	 * An exception here ends the chain; OkHttpConnectionTest then expects status 200 with a null
	 * responseObject.
	 */
	Object doFilter(int requestCode, Object requestObject, ISession session, Object responseObject) throws Exception;
}
