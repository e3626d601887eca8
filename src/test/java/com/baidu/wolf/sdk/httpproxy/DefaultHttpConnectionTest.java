/*
 * Tests DefaultHttpConnection against a local TestServer. The chain holds one UTF-8 string filter,
 * so each response object is the server's echoed text. JUnit builds a fresh connection per test,
 * and tearDown closes it. Each test edits the parameter from getParameter and passes it back to
 * connect.
 */
package com.baidu.wolf.sdk.httpproxy;

import static org.junit.Assert.assertEquals;

import com.baidu.wolf.sdk.httpproxy.callback.ConnectionResponse;
import com.baidu.wolf.sdk.httpproxy.connection.DefaultHttpConnection;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionFilterChain;
import com.baidu.wolf.sdk.httpproxy.filter.ConnectionToStringFilter;
import com.baidu.wolf.sdk.httpproxy.parameter.HttpConnectionParameter;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultHttpConnectionTest {
	@Rule
	public final TestServer server = new TestServer();
	private final DefaultHttpConnection connection = new DefaultHttpConnection();
	private final ConnectionFilterChain chain = new ConnectionFilterChain();

	@Before
	public void setUp() {
		chain.addFilter(new ConnectionToStringFilter("utf-8", 0));
	}

	@After
	public void tearDown() {
		connection.close();
	}

	@Test
	public void postsGzippedBodyWithHeaders() throws Exception {
		HttpConnectionParameter params = connection.getParameter();
		params.uri = server.url("/post");
		params.method = "post";
		params.headParameter = Collections.singletonMap("X-Test", "yes");
		// setData gzips the body and marks it gzip, and the server unzips it. The echo therefore
		// shows the gzip encoding, the original text, and null for the unset Content-Type; the
		// lowercase "post" arrives as POST.
		params.setData("héllo".getBytes("UTF-8"), true);
		ConnectionResponse response = connection.connect(5, null, params, chain);
		assertEquals(200, response.responseCode);
		assertEquals("POST null gzip yes héllo", response.responseObject);
	}

	@Test
	public void callAfterAFailedOneGetsItsAnswer() throws Exception {
		HttpConnectionParameter params = connection.getParameter();
		params.uri = server.url("/missing");
		// A 404 on the same connection must not stop the next request from getting its 200.
		assertEquals(404, connection.connect(5, null, params, chain).responseCode);
		params.uri = server.url("/page");
		assertEquals(200, connection.connect(5, null, params, chain).responseCode);
	}

	@Test
	public void closeLetsTheNextCallsTimeoutsApply() throws Exception {
		HttpConnectionParameter params = connection.getParameter();
		params.uri = server.url("/slow");
		params.socketTimeOut = 300;
		// The server waits a second on /slow, so a 300 ms socket timeout gives -1001.
		assertEquals(-1001, connection.connect(5, null, params, chain).responseCode);
		params.socketTimeOut = 5000;
		// Raising the timeout to 5000 ms does not help yet. The earlier timeout is expected to
		// hold until close(), and after that the same parameter gets 200.
		assertEquals(-1001, connection.connect(5, null, params, chain).responseCode);
		connection.close();
		assertEquals(200, connection.connect(5, null, params, chain).responseCode);
	}
}
