/*
 * Provides one entry point that turns a URL, an optional body and headers into a request on the
 * connection from ConnectionFactory, with a single filter applied to the body. Timeouts set
 * through the setters apply to later requests. Every path, including early failures, closes the
 * connection in the finally block.
 */
package com.baidu.wolf.sdk.httpproxy.core;

import android.text.TextUtils;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.connection.ConnectionFactory;
import com.baidu.wolf.sdk.httpproxy.connection.IURLConnection;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionFilterChain;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionToStringFilter;
import com.baidu.wolf.sdk.httpproxy.parameter.HttpConnectionParameter;

import java.util.Map;

public class HttpCore {

	private static HttpCore instance;

	/**
	 * Zero until a setter is called; only values above zero override the parameter object's own
	 * timeout.
	 */
	private int connectionTimeOut;

	private int socketTimeOut;

	public static HttpCore getInstace() {
		if (instance == null) {
			instance = new HttpCore();
		}
		return instance;
	}

	private HttpCore() {

	}

	/**
	 * 
	 * 内部网络请求接口
	 */

	public ConnectionResponse httpRequest(int requestCode, Object requestObj, String location, byte[] content,
			boolean isZip, Map<String, String> headParams) {
		IURLConnection httpRequest = ConnectionFactory.openOkHttpConnection();
		ConnectionResponse response = null;
		try {
			HttpConnectionParameter params = httpRequest.getParameter();

			// 设置网络参数，默认使用Default的参数，客户端可设置
			if (connectionTimeOut > 0) {
				params.connectionTimeOut = connectionTimeOut;
			}

			if (socketTimeOut > 0) {
				params.socketTimeOut = socketTimeOut;
			}
			// 设置连接地址
			if (!TextUtils.isEmpty(location)) {
				params.uri = location;
			} else {
				// An empty or null location yields -4 without any request; the finally block still
				// closes the connection.
				response = new ConnectionResponse(requestCode, requestObj, -4, null);
				return response;
			}

			// 设置POST GET 模式
			if (content == null) {
				params.method = "get";

			} else {
				// Any non-null content, even an empty array, makes the request a POST.
				params.method = "post";
				params.setData(content, isZip);
			}
			// 设置HTTP 头部参数
			params.headParameter = headParams;

			// 构建数据过滤器
			ConnectionFilterChain filterChain = new ConnectionFilterChain();
			filterChain.addFilter(new ConnectionToStringFilter("utf-8", 0));

			// 开始请求网络
			response = httpRequest.connect(requestCode, requestObj, params, filterChain);
			if (response != null) {
				return response;
			}
			// A null response and any exception, such as an IllegalArgumentException from an
			// invalid parameter, both become -5.
			response = new ConnectionResponse(requestCode, requestObj, -5, null);
		} catch (Exception e) {
			e.printStackTrace();
			response = new ConnectionResponse(requestCode, requestObj, -5, null);
		} finally {
			httpRequest.close();
		}
		return response;
	}

	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}

	public void setConnectionTimeOut(int connectionTimeOut) {
		this.connectionTimeOut = connectionTimeOut;
	}

}
