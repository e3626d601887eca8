/*
 * Hands out the OkHttp-backed connection from OkHttpConnection.getInstance(); no other kind is
 * offered here.
 */
package com.baidu.wolf.sdk.httpproxy.connection;

public class ConnectionFactory {

	public static IURLConnection openOkHttpConnection() {
		return OkHttpConnection.getInstance();
	}
}
