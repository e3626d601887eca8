/*
 * Turns the raw response stream into text. It casts responseObject to InputStream, so it must come
 * first in a chain.
 */
package com.baidu.wolf.sdk.httpproxy.filter;

import com.baidu.wolf.sdk.httpproxy.session.ISession;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * Reads the response stream, closes it and returns its text in the given charset. At most
 * maxLength bytes are kept; 0 keeps the whole body.
 */
public class ConnectionToStringFilter implements IConnectionFilter {
	private final String charset;
	private final int maxLength;

	public ConnectionToStringFilter(String charset, int maxLength) {
		this.charset = charset;
		this.maxLength = maxLength;
	}

	@Override
	public Object doFilter(int requestCode, Object requestObject, ISession session, Object responseObject) throws IOException {
		byte[] data;
		// try-with-resources closes the stream even if the read fails. The whole body is read into
		// memory before any cut.
		try (BufferedSource source = Okio.buffer(Okio.source((InputStream) responseObject))) {
			data = source.readByteArray();
		}
		// The cut is in bytes: maxLength 5 on a 12-byte body decodes bytes 0 to 4, and zero or
		// negative keeps all 12.
		int length = maxLength > 0 ? Math.min(maxLength, data.length) : data.length;
		return new String(data, 0, length, charset);
	}
}
