package com.baidu.wolf.sdk.httpproxy.filter;

import com.baidu.wolf.sdk.httpproxy.session.ISession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
		InputStream in = (InputStream) responseObject;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		int length = maxLength > 0 ? Math.min(maxLength, out.size()) : out.size();
		return new String(out.toByteArray(), 0, length, charset);
	}
}
