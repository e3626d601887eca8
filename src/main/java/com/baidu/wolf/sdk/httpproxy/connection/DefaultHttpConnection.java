/*
 * Sends one HTTP request through a lazily created AndroidHttpClient and wraps the outcome in a
 * ConnectionResponse. connect checks the parameter, builds a GET or POST via getHttpUriRequest,
 * copies the header map onto it and executes it. For status 200 or 206 the body stream passes
 * through each filter of the chain in turn. Failures become negative codes instead of exceptions,
 * except a bad parameter, which is thrown.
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public class DefaultHttpConnection implements IURLConnection {
	private static final String TAG = "DefaultHttpConnection";
	
	/**
	 * Created on the first connect from that call's parameters and reused until close, so later
	 * calls with other parameters do not rebuild it.
	 */
	private AndroidHttpClient client;

	public DefaultHttpConnection() {
	}

	@Override
	public HttpConnectionParameter getParameter() {
		return new HttpConnectionParameter();
	}

	@Override
	public ConnectionResponse connect(int requestCode, Object requestObject, IConnectionParameter parameter, ConnectionFilterChain filterChain) {
		// Thrown before the try block, so an invalid or wrongly typed parameter reaches the caller
		// as an exception rather than as a response code.
		if (!(parameter instanceof HttpConnectionParameter) || !parameter.isValidParameter()) {
			throw new IllegalArgumentException();
		}
		ConnectionResponse response = null;
		HttpConnectionParameter params = (HttpConnectionParameter) parameter;
		Object responsObject = null;

		if (client == null) {
			client = AndroidHttpClient.newInstance(params);
		}
		try {

			HttpUriRequest request = getHttpUriRequest(params);
			
			if(params.headParameter != null){
				Iterator<Map.Entry<String, String>> iterator = params.headParameter.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<String, String> entry = iterator.next();
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}
			HttpResponse httpResponse = client.execute(request);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			
			// Only 200 and 206 bodies are read; any other status, for example 404, yields a
			// response with that code and a null body object.
			if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_PARTIAL_CONTENT == responseCode) {
				// The stream is still open here; when no filter chain is given it goes to the
				// caller as is, and the caller must read or close it.
				responsObject = httpResponse.getEntity().getContent();
				if (filterChain != null) {
					try {
						ISession session = new ConnectionSession(params.uri, httpResponse);
						filterChain.init();
						IConnectionFilter filter;
						while (filterChain.hasNext()) {
							filter = filterChain.next();
							// Each filter receives the previous filter's output, so with two
							// filters the second sees the first one's result rather than the
							// stream.
							responsObject = filter.doFilter(requestCode, requestObject, session, responsObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failing filter discards the body but keeps the status code, so the
						// caller gets, say, 200 with a null object.
						responsObject = null;
					}
				}
			}
			// A body that is not handed on is consumed, so the client's connection is released.
			if (responsObject == null) {
				EntityUtils.consumeQuietly(httpResponse.getEntity());
			}
			response = new ConnectionResponse(requestCode, requestObject, responseCode, responsObject);
		} catch (ConnectTimeoutException e) {
			// Connect and socket timeouts both map to -1001; these catches must stay above the
			// IOException catch because they are its subclasses.
			e.printStackTrace();
			response = new ConnectionResponse(requestCode, requestObject, -1001, null);
		} catch (FileNotFoundException e){
			response = new ConnectionResponse(requestCode, requestObject, -1100, null);
		} catch (SocketTimeoutException e) {
			response = new ConnectionResponse(requestCode, requestObject, -1001, null);
		} catch (UnknownHostException e){
			response = new ConnectionResponse(requestCode, requestObject, -1003, null);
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

	private HttpUriRequest getHttpUriRequest(HttpConnectionParameter params) throws IOException {
		HttpUriRequest request = null;
		// Method names match case-insensitively; anything other than get or post, including null,
		// falls back to GET.
		if ("get".equalsIgnoreCase(params.method)) {
			request = new HttpGet(params.uri);
		} else if ("post".equalsIgnoreCase(params.method)) {
			request = new HttpPost(params.uri);
			if (params.entity != null) {
				((HttpPost) request).setEntity(params.entity);
			}
		} else {
			request = new HttpGet(params.uri);
		}
		return request;
	}

	@Override
	public void close() {
		if (client != null) {
			client.close();
			// Clearing the field makes the next connect build a fresh client from that call's
			// parameters.
			client = null;
		}
	}
}
