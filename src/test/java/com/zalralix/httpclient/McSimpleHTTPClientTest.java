/*
 * Runs McSimpleHTTPClient against a loopback HTTP server that is started once for the whole class.
 * Both handler callbacks fold into one string, so each outcome (success, error status or thrown
 * McError) can be compared directly.
 */
package com.zalralix.httpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.zalralix.util.errorhandling.McError;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McSimpleHTTPClientTest {
	private static HttpServer server;

	@BeforeAll
	static void startServer() throws IOException {
		server = McTestServers.http();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	/**
	 * On 200 this returns the body and the cookie list joined by a space; on any other status it
	 * returns "error" followed by the status code.
	 */
	private static String get(final String uri) throws IOException {
		return new McSimpleHTTPClient(URI.create(uri)).execute(new McSimpleHTTPClient.ResponseHandler<String>() {
			@Override
			public String onOK(final String responseBody, final List<String> cookies) {
				return responseBody + " " + cookies;
			}

			@Override
			public String onError(final int statusCode) {
				return "error " + statusCode;
			}
		});
	}

	private static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	void httpGetHandsOkToOnOKAndOtherStatusesToOnError() throws IOException {
		// The cookie entry reads "Set-cookie" because the JDK server normalizes header names to an
		// initial capital with the rest in lower case.
		assertEquals("hello [Set-cookie: session=abc]", get(base() + "/file"));
		assertEquals("error 404", get(base() + "/missing"));
	}

	@Test
	void httpsGetGoesThroughTheConfiguredSSLContext() throws Exception {
		final HttpServer httpsServer = McTestServers.https();
		try {
			// This passes only if the trust store named by the javax.net.ssl system properties
			// trusts the localhost certificate that the HTTPS test server presents.
			assertEquals("hello [Set-cookie: session=abc]", get("https://localhost:" + httpsServer.getAddress().getPort() + "/file"));
		} finally {
			httpsServer.stop(0);
		}
	}

	@Test
	void emptyBodyAndFailedConnectionThrowMcError() throws IOException {
		assertThrows(McError.class, () -> get(base() + "/empty"));
		// Binding port 0 and then closing the socket gives a port with no listener, so the
		// connection attempt fails and surfaces as McError.
		final int closedPort;
		try (final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertThrows(McError.class, () -> get("http://127.0.0.1:" + closedPort + "/file"));
	}

	@Test
	void uriWithoutSchemeOrHostIsRejected() {
		assertThrows(IllegalArgumentException.class, () -> new McSimpleHTTPClient(URI.create("//127.0.0.1/file")));
		assertThrows(IllegalArgumentException.class, () -> new McSimpleHTTPClient(URI.create("http:/file")));
	}
}
