/*
 * Checks that timeouts set on HttpCore before its first request limit how long that request waits.
 */
package com.baidu.wolf.sdk.httpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.core.HttpCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared OkHttp client keeps the timeouts of the JVM's first request: surefire runs each test
 * class in a JVM of its own, so this one's request is the first.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCoreTimeoutTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void readTimeoutSetBeforeTheFirstRequestApplies() {
		HttpCore.getInstace().setConnectionTimeOut(1000);
		HttpCore.getInstace().setSocketTimeOut(300);
		ConnectionResponse response = HttpCore.getInstace().httpRequest(1, null, server.url("/slow"), null, false,
				null);
		// The server holds /slow for a second, past the 300 ms socket timeout, so the call ends
		// with -1001 and no object.
		assertEquals(-1001, response.responseCode);
		assertNull(response.responseObject);
	}
}
