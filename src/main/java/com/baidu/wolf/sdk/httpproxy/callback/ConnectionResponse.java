/*
 * Immutable result that a connection returns to its caller. requestCode and requestObject come
 * back unchanged, as HttpCoreTest checks with code 7 and its tag.
 */
package com.baidu.wolf.sdk.httpproxy.callback;

/**
 * What one request gave back: the caller's request code and object, the HTTP status (or a negative
 * error code) and the result of the filter chain.
 */
public class ConnectionResponse {
	public final int requestCode;
	public final Object requestObject;
	public final int responseCode;
	/**
	 * The tests expect null here after a 404, after a negative code, or when a filter throws.
	 */
	public final Object responseObject;

	public ConnectionResponse(int requestCode, Object requestObject, int responseCode, Object responseObject) {
		this.requestCode = requestCode;
		this.requestObject = requestObject;
		this.responseCode = responseCode;
		this.responseObject = responseObject;
	}
}
