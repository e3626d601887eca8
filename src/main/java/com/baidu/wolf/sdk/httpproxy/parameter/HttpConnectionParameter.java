/*
 * Mutable request description that a connection hands out through getParameter and callers fill in
 * before connect. setData builds the body as an Apache entity.
 */
package com.baidu.wolf.sdk.httpproxy.parameter;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * One request's address, method, headers, body and timeouts in milliseconds.
 */
public class HttpConnectionParameter implements IConnectionParameter {
	public String uri;
	public String method;
	public Map<String, String> headParameter;
	public HttpEntity entity;
	/**
	 * Both timeouts default to 30000 ms, which is 30 seconds. AndroidHttpClient copies them as the
	 * Apache connect and socket timeouts.
	 */
	public int connectionTimeOut = 30000;
	public int socketTimeOut = 30000;

	/**
	 * The body is the content as it is, or gzip-compressed with content encoding "gzip" when isZip.
	 */
	public void setData(byte[] content, boolean isZip) throws IOException {
		if (!isZip) {
			entity = new ByteArrayEntity(content);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(content);
		// close() finishes the gzip stream and writes its trailer; reading out before it would
		// give an incomplete body.
		zip.close();
		ByteArrayEntity zipped = new ByteArrayEntity(out.toByteArray());
		zipped.setContentEncoding("gzip");
		entity = zipped;
	}

	@Override
	public boolean isValidParameter() {
		// Only uri is checked: null or empty fails, while method, headers and body may all be
		// unset.
		return !TextUtils.isEmpty(uri);
	}
}
