/*
 * Tests the connection from OkHttpConnection.getInstance() against TestServer. Every chain starts
 * with a filter that turns the body into UTF-8 text, and a test may add its own filters after it.
 * parameter() takes the connection's own parameter object and points its uri at /page.
 */
package com.baidu.wolf.sdk.httpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.connection.OkHttpConnection;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionFilterChain;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionToStringFilter;
import com.baidu.wolf.sdk.httpproxy.parameter.HttpConnectionParameter;
import com.baidu.wolf.sdk.httpproxy.session.ISession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpConnectionTest {
	@Rule
	public final TestServer server = new TestServer();
	private final ConnectionFilterChain chain = new ConnectionFilterChain();

	@Before
	public void setUp() {
		chain.addFilter(new ConnectionToStringFilter("utf-8", 0));
	}

	private HttpConnectionParameter parameter() {
		HttpConnectionParameter params = OkHttpConnection.getInstance().getParameter();
		params.uri = server.url("/page");
		return params;
	}

	@Test
	public void filtersRunInOrderWithTheSession() throws Exception {
		final List<ISession> sessions = new ArrayList<ISession>();
		// Runs after the string filter, so text is already the echoed body. It records the session
		// it is given and prefixes the text with the request code.
		chain.addFilter((requestCode, requestObject, session, text) -> {
			sessions.add(session);
			return requestCode + ":" + text;
		});
		HttpConnectionParameter params = parameter();
		ConnectionResponse response = OkHttpConnection.getInstance().connect(3, null, params, chain);
		assertEquals(200, response.responseCode);
		assertEquals("3:GET null null null ", response.responseObject);
		// The session handed to the filter carries the request's uri.
		assertEquals(params.uri, sessions.get(0).getUrl());
		// The body "GET null null null " is 19 ASCII bytes, so the session's content length is 19.
		assertEquals("GET null null null ".length(), sessions.get(0).getContentLength());
	}

	@Test
	public void throwingFilterLeavesTheStatusWithoutObject() throws Exception {
		chain.addFilter((requestCode, requestObject, session, text) -> {
			// The exception ends the chain. The status stays 200, but the object is dropped.
			throw new IOException("broken");
		});
		ConnectionResponse response = OkHttpConnection.getInstance().connect(3, null, parameter(), chain);
		assertEquals(200, response.responseCode);
		assertNull(response.responseObject);
	}

	@Test
	public void unreadBodyOfAFailedRequestFreesItsConnection() throws Exception {
		HttpConnectionParameter params = parameter();
		params.uri = server.url("/missing");
		// The chain's string filter is expected not to read this body, since a 404 gives no
		// object.
		assertEquals(404, OkHttpConnection.getInstance().connect(3, null, params, chain).responseCode);
		assertEquals(200, OkHttpConnection.getInstance().connect(3, null, parameter(), chain).responseCode);
		// One client socket for both calls means the second call reused the first's connection. So
		// the 404 response must have been let go before the next call.
		assertEquals(1, server.connections());
	}

	@Test(expected = IllegalArgumentException.class)
	public void parameterWithoutUriIsRefused() throws Exception {
		// Relies on getParameter() giving back a parameter with no uri. isValidParameter rejects
		// it, so connect throws.
		OkHttpConnection.getInstance().connect(3, null, OkHttpConnection.getInstance().getParameter(), chain);
	}
}
