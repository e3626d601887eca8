/*
 * Starts a JDK HttpServer before each test and stops it after. It echoes each request back as one
 * text line that tests compare as a string. The handler records every client address, and url()
 * builds links on whatever port the server got.
 */
package com.baidu.wolf.sdk.httpproxy;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import okio.Okio;

import org.junit.rules.ExternalResource;

/**
 * An HTTP server on 127.0.0.1 for the tests. It answers with the method, Content-Type,
 * Content-Encoding, X-Test and the request body, unzipped when it came gzipped: with 404 on /missing,
 * else 200, after a second on /slow. connections() counts the client sockets seen. A rule: it runs
 * for each test.
 */
public class TestServer extends ExternalResource {
	private HttpServer server;
	private final Set<InetSocketAddress> clients = Collections.synchronizedSet(new HashSet<InetSocketAddress>());

	@Override
	protected void before() throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back; the second 0 asks for
		// the default backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Threads are made as needed, so a sleeping /slow request does not hold up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			// Each client socket has its own address and port, so the set's size counts sockets,
			// not requests. The set is synchronized because handlers run on many threads.
			clients.add(exchange.getRemoteAddress());
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/slow")) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
			String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
			InputStream in = exchange.getRequestBody();
			if ("gzip".equals(encoding)) {
				in = new GZIPInputStream(in);
			}
			// Missing headers print as null, so a plain GET with X-Test yes gives "GET null null
			// yes " with the empty body at the end.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
					+ " " + encoding + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
					+ Okio.buffer(Okio.source(in)).readUtf8();
			byte[] bytes = answer.getBytes("UTF-8");
			// The length is given in bytes, not characters, since "é" takes two bytes in UTF-8.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			// Closing the body ends the exchange, so the client gets the whole response.
			out.close();
		});
		server.start();
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	public int connections() {
		return clients.size();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
