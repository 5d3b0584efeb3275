/*
 * Starts the JDK's HTTP and HTTPS test servers on loopback with a system-chosen port. Both go
 * through serve, which installs a single handler for every path and starts the server before
 * returning it.
 */
package com.zalralix.httpclient;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The JDK's HttpServer and HttpsServer on 127.0.0.1 and a free port: "/missing" answers 404, "/empty" 200 without a body, any other path 200 with
 * "hello"; each sets the cookie "session=abc".
 */
public final class McTestServers {

	private McTestServers() {
	}

	public static HttpServer http() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 selects the system default.
		return serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
	}

	public static HttpsServer https() throws IOException, GeneralSecurityException {
		// The trust store password also unlocks the bundled localhost.p12 key store and its key,
		// so this system property must be set before an HTTPS server can start.
		final char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		final KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (final InputStream in = McTestServers.class.getResourceAsStream("/localhost.p12")) {
			keyStore.load(in, password);
		}
		final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, password);
		final SSLContext sslContext = SSLContext.getInstance("TLS");
		// The server only needs its key managers to present its certificate, so the trust managers
		// are left at their defaults.
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
		final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		return serve(server);
	}

	private static <S extends HttpServer> S serve(final S server) {
		server.createContext("/", exchange -> {
			final String path = exchange.getRequestURI().getPath();
			final byte[] body = "/empty".equals(path) ? new byte[0] : "hello".getBytes(StandardCharsets.UTF_8);
			// Headers have to be added before sendResponseHeaders, because that call sends them.
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
			// A length of -1 tells the server the response has no body, since 0 would select
			// chunked encoding instead.
			exchange.sendResponseHeaders("/missing".equals(path) ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
