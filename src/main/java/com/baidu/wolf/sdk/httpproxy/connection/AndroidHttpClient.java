/*
 * Builds an Apache HTTP client whose timeouts come from an HttpConnectionParameter and are read
 * once, when the client is made.
 */
package com.baidu.wolf.sdk.httpproxy.connection;

import com.baidu.wolf.sdk.httpproxy.parameter.HttpConnectionParameter;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An Apache HTTP client with the parameter's connect and socket timeouts; close() shuts it down.
 */
public class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient(HttpParams params) {
		super(params);
	}

	/**
	 * Copies both millisecond timeouts into fresh params. Later changes to the parameter never
	 * reach a client already built, so a new timeout needs a new instance.
	 */
	public static AndroidHttpClient newInstance(HttpConnectionParameter parameter) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, parameter.connectionTimeOut);
		HttpConnectionParams.setSoTimeout(params, parameter.socketTimeOut);
		return new AndroidHttpClient(params);
	}
}
