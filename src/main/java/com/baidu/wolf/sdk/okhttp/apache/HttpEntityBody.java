/*
 * Lets OkHttp send the body built by HttpConnectionParameter.setData, so a gzip entity goes out
 * exactly as it was produced.
 */
package com.baidu.wolf.sdk.okhttp.apache;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.apache.http.HttpEntity;

/**
 * Sends an Apache HttpEntity as an OkHttp request body, with the given content type.
 */
public class HttpEntityBody extends RequestBody {
	private final HttpEntity entity;
	private final MediaType contentType;

	public HttpEntityBody(HttpEntity entity, String contentType) {
		this.entity = entity;
		// A null type gives null, and OkHttp then sends no Content-Type for this body.
		// MediaType.parse also returns null for text it cannot parse.
		this.contentType = contentType == null ? null : MediaType.parse(contentType);
	}

	@Override
	public MediaType contentType() {
		return contentType;
	}

	@Override
	public long contentLength() {
		// ByteArrayEntity reports its array length, so such a request carries a fixed
		// Content-Length.
		return entity.getContentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		entity.writeTo(sink.outputStream());
	}
}
