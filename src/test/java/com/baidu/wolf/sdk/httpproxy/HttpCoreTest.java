/*
 * Tests the instance from HttpCore.getInstace() end to end against TestServer. It checks what the
 * server echoes back for methods, headers, bodies and encodings. It also checks the codes and null
 * objects given for failed requests.
 */
package com.baidu.wolf.sdk.httpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.core.HttpCore;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCoreTest {
	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void getSendsHeadersAndReturnsBodyAsText() {
		Object tag = new Object();
		ConnectionResponse response = HttpCore.getInstace().httpRequest(7, tag, server.url("/page"), null,
				false, Collections.singletonMap("X-Test", "yes"));
		assertEquals(7, response.requestCode);
		assertSame(tag, response.requestObject);
		assertEquals(200, response.responseCode);
		assertEquals("GET null null yes ", response.responseObject);
	}

	@Test
	public void postSendsBodyPlainOrGzippedWithItsContentType() throws Exception {
		String url = server.url("/post");
		ConnectionResponse plain = HttpCore.getInstace().httpRequest(1, null, url, "héllo".getBytes("UTF-8"), false,
				Collections.singletonMap("content-type", "text/plain"));
		assertEquals("POST text/plain null null héllo", plain.responseObject);
		ConnectionResponse zipped = HttpCore.getInstace().httpRequest(1, null, url, "héllo".getBytes("UTF-8"), true,
				null);
		assertEquals(200, zipped.responseCode);
		assertEquals("POST null gzip null héllo", zipped.responseObject);
	}

	@Test
	public void failedRequestsGiveTheirCodeAndNoObject() {
		ConnectionResponse missing = HttpCore.getInstace().httpRequest(1, null, server.url("/missing"),
				null, false, null);
		assertEquals(404, missing.responseCode);
		assertNull(missing.responseObject);
		// An empty url is expected to give -4 and, as with the 404, no response object.
		ConnectionResponse noLocation = HttpCore.getInstace().httpRequest(1, null, "", null, false, null);
		assertEquals(-4, noLocation.responseCode);
		assertNull(noLocation.responseObject);
	}
}
