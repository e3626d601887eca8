/*
 * Performs HTTP requests through one shared OkHttp client, turning the parameter object into an
 * OkHttp Request and the result into a ConnectionResponse. getInstance hands out a lazily created
 * instance. Its client is built on the first connect from that call's timeouts and then kept,
 * since close does nothing. connect passes 200 and 206 body streams through the filter chain and
 * turns every failure except a bad parameter into a negative code.
 */
package com.baidu.wolf.sdk.httpproxy.connection;

import android.util.Log;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionFilterChain;
import com.baidu.wolf.sdk.httpproxy.filter.IConnectionFilter;
import com.baidu.wolf.sdk.httpproxy.parameter.HttpConnectionParameter;
import com.baidu.wolf.sdk.httpproxy.parameter.IConnectionParameter;
import com.baidu.wolf.sdk.httpproxy.session.ConnectionSession;
import com.baidu.wolf.sdk.httpproxy.session.ISession;
import com.baidu.wolf.sdk.okhttp.apache.HttpEntityBody;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class OkHttpConnection implements IURLConnection {

	private static final String TAG = "OkHttpConnection";

	private OkHttpClient client;

	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static OkHttpConnection instance;

	public static OkHttpConnection getInstance() {
		if (instance == null) {
			Log.d(TAG, "OkHttpConnection");
			instance = new OkHttpConnection();
		}
		return instance;
	}

	private OkHttpConnection() {
	}

	@Override
	public HttpConnectionParameter getParameter() {
		return new HttpConnectionParameter();
	}

	@Override
	public ConnectionResponse connect(int requestCode, Object requestObject, IConnectionParameter parameter, ConnectionFilterChain filterChain)
			throws IllegalArgumentException, IOException {

		if (!(parameter instanceof HttpConnectionParameter) || !parameter.isValidParameter()) {
			throw new IllegalArgumentException();
		}

		ConnectionResponse response = null;
		HttpConnectionParameter params = (HttpConnectionParameter) parameter;
		Object responsObject = null;

		if (client == null) {
			// Timeouts are read as milliseconds from the first call's parameters only; later calls
			// with other timeouts reuse this client unchanged.
			client = new OkHttpClient.Builder()
					.connectTimeout(params.connectionTimeOut, TimeUnit.MILLISECONDS)
					.readTimeout(params.socketTimeOut, TimeUnit.MILLISECONDS)
					.build();
		}

		try {

			Request request = transformRequest(params);

			Response okResponse = client.newCall(request).execute();

			int responseCode = okResponse.code();

			if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_PARTIAL_CONTENT == responseCode) {
				// The stream is returned open; without a filter chain the caller receives it and
				// must close it.
				responsObject = okResponse.body().byteStream();
				if (filterChain != null) {
					try {
						ISession session = new ConnectionSession(params.uri, okResponse);
						filterChain.init();
						IConnectionFilter filter;
						while (filterChain.hasNext()) {
							filter = filterChain.next();
							responsObject = filter.doFilter(requestCode, requestObject, session, responsObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any filter exception discards the body object but keeps the status code
						// in the response.
						responsObject = null;
					}
				}
			}
			// A body that is not handed on is closed, so its connection goes back to the pool.
			if (responsObject == null) {
				okResponse.close();
			}
			response = new ConnectionResponse(requestCode, requestObject, responseCode, responsObject);
		} catch (FileNotFoundException e) {
			response = new ConnectionResponse(requestCode, requestObject,
					-1100, null);
		} catch (SocketTimeoutException e) {
			// Unknown hosts map to -1003 and other failures to -1. The I/O subclasses must precede
			// the IOException catch, and UnknownError, being an Error, needs its own catch.
			response = new ConnectionResponse(requestCode, requestObject,
					-1001, null);
		} catch (UnknownHostException e) {
			response = new ConnectionResponse(requestCode, requestObject,
					-1003, null);
		} catch (UnknownError err) {
			Log.d(TAG, "UnknownError: " + err.getMessage());
			response = new ConnectionResponse(requestCode, requestObject, -1, null);
		} catch (IOException e) {
			Log.d(TAG, "IOException: " + e.getMessage());
			response = new ConnectionResponse(requestCode, requestObject, -1, null);
		} catch (Exception e) {
			Log.d(TAG, "Exception: " + e.getMessage());
			response = new ConnectionResponse(requestCode, requestObject, -1, null);
		}
		return response;
	}

	/**
	 * Does nothing, so the shared client and its first timeouts survive every close.
	 */
	@Override
	public void close() {
	}

	private static Request transformRequest(HttpConnectionParameter params) {

		Request.Builder builder = new Request.Builder();

		builder.url(params.uri);

		String contentType = null;

		if (params.headParameter != null) {
			Iterator<Map.Entry<String, String>> iterator = params.headParameter.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				// Content-Type is taken out of the headers and handed to the body instead, and for
				// a GET it is dropped. For example, {content-type: text/plain, X-A: 1} on a POST
				// sets only the X-A header and passes text/plain to HttpEntityBody.
				if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
					contentType = entry.getValue();
				} else {
					// header replaces any earlier value of the same name rather than adding a
					// second one.
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}

		RequestBody body = null;
		String method = params.method;

		if ("post".equalsIgnoreCase(method)) {
			if (params.entity != null) {
				body = new HttpEntityBody(params.entity, contentType);
				Header header = params.entity.getContentEncoding();
				if (header != null) {
					// Set after the caller's headers, so it replaces a caller-supplied header of
					// the same name.
					builder.header(header.getName(), header.getValue());
				}
			} else {
				// OkHttp requires a body for POST, so an empty one with no media type is sent when
				// there is no entity.
				body = RequestBody.create(null, new byte[0]);
			}

			method = "POST";
		} else {
			Log.d(TAG, "method name = " + method);
			// Every other method, including null or put, is sent as GET with a null body, which
			// OkHttp requires for GET.
			method = "GET";
		}

		builder.method(method, body);

		return builder.build();
	}

}
