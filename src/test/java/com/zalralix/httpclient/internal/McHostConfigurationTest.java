/*
 * Drives a commons-httpclient HttpClient that is configured with an McHostConfiguration pinned to
 * localhost and the HTTPS test server's port, and checks how request URIs resolve against that
 * configuration. It also checks the protocol filtering done by McSecureSocketUtil.
 */
package com.zalralix.httpclient.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zalralix.coupling.protocol.security.McSecureSocketUtil;
import com.zalralix.httpclient.McTestServers;

import java.io.IOException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McHostConfigurationTest {
	private static HttpServer httpsServer;
	private static HttpClient httpClient;

	@BeforeAll
	static void configureClient() throws Exception {
		httpsServer = McTestServers.https();
		final int port = httpsServer.getAddress().getPort();
		final McHostConfiguration hostConfiguration = new McHostConfiguration();
		// The Protocol's default port is set to the server's port, so a URI that leaves out the
		// port still reaches the HTTPS server.
		hostConfiguration.setHost("localhost", port, new Protocol("https", McTLSProtocolSocketFactory.getInstance(), port));
		httpClient = new HttpClient();
		httpClient.setHostConfiguration(hostConfiguration);
	}

	@AfterAll
	static void stopServer() {
		httpsServer.stop(0);
	}

	private static String get(final String uri) throws IOException {
		final GetMethod getMethod = new GetMethod(uri);
		try {
			// Joins the status code and the body; releasing in finally returns the connection even
			// when the request throws.
			return httpClient.executeMethod(getMethod) + " " + getMethod.getResponseBodyAsString();
		} finally {
			getMethod.releaseConnection();
		}
	}

	@Test
	void sameSchemeKeepsTheTLSProtocolAndItsPort() throws IOException {
		// The URI has no port, so a 200 shows that the configured TLS protocol and its default
		// port were used.
		assertEquals("200 hello", get("https://localhost/file"));
	}

	@Test
	void otherSchemeSwitchesProtocol() throws IOException {
		final HttpServer httpServer = McTestServers.http();
		try {
			// An http URI that carries its own port has to leave the https protocol and reach the
			// plain HTTP server.
			assertEquals("200 hello", get("http://localhost:" + httpServer.getAddress().getPort() + "/file"));
		} finally {
			httpServer.stop(0);
		}
	}

	@Test
	void freshConfigurationTakesTheHostOfTheURI() throws IOException {
		final McHostConfiguration hostConfiguration = new McHostConfiguration();
		hostConfiguration.setHost(new URI("https://localhost:8443/file", true));
		// No request is sent here; the test only checks the host and port taken from the URI.
		assertEquals("localhost:8443", hostConfiguration.getHost() + ":" + hostConfiguration.getPort());
	}

	@Test
	void clientSocketsKeepOnlyTls12And13() throws Exception {
		try (final SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket()) {
			// Enabling every supported protocol first hands the filter the full list. The expected
			// order, TLSv1.3 before TLSv1.2, follows the JDK's supported order.
			socket.setEnabledProtocols(socket.getSupportedProtocols());
			McSecureSocketUtil.configureClientSecureSocket(socket);
			assertArrayEquals(new String[] { "TLSv1.3", "TLSv1.2" }, socket.getEnabledProtocols());
		}
	}
}
