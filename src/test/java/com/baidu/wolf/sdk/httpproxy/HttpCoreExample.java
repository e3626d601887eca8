/*
 * Manual runner rather than an assertion test: it prints its output for a person to read.
 */
package com.baidu.wolf.sdk.httpproxy;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.core.HttpCore;

import java.io.UnsupportedEncodingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sends one request through HttpCore to -Durl: a POST of the text in -Dbody when given, else a GET.
 * Prints the response code and object. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCoreExample {

	@Test
	public void send() throws UnsupportedEncodingException {
		String body = System.getProperty("body");
		// A missing body property becomes null, so the request is a GET. A given body is sent as
		// UTF-8 bytes, without gzip and with no extra headers.
		ConnectionResponse response = HttpCore.getInstace().httpRequest(0, null, System.getProperty("url"),
				body == null ? null : body.getBytes("UTF-8"), false, null);
		System.out.println(response.responseCode);
		System.out.println(response.responseObject);
	}
}
