/*
 * Lets a connection check a parameter before sending; HttpConnectionParameter requires a non-empty
 * uri.
 */
package com.baidu.wolf.sdk.httpproxy.parameter;

public interface IConnectionParameter {
	boolean isValidParameter();
}
