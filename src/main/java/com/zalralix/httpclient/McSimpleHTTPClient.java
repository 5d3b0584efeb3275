/*
 * Sends an HTTP GET to one fixed resource URI and turns the reply into a call on a caller-supplied
 * ResponseHandler. The constructor validates the URI and builds one Apache HttpClient that every
 * request reuses, adding an SSL context and socket factory for https URIs. The public execute runs
 * the private execute, which maps a 200 reply to McOkResponse and any other status to
 * McErrorResponse, then lets that result pick onOK or onError and logs the elapsed time.
 */
package com.zalralix.httpclient;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.zalralix.coupling.protocol.security.McSecureSocketUtil;
import com.zalralix.httpclient.internal.McErrorResponse;
import com.zalralix.httpclient.internal.McOkResponse;
import com.zalralix.httpclient.internal.MiResponse;
import com.zalralix.lib.common.protocol.security.McSecureClientBasicSSLContextConfigurator;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple HTTP client performing GET requests on a single resource URI.
 */
public final class McSimpleHTTPClient {
	private static final Logger logger = LoggerFactory.getLogger(McSimpleHTTPClient.class);

	/**
	 * HttpClient calls prepareSocket on each new SSLSocket before the handshake, so every TLS
	 * socket this client opens is first configured by McSecureSocketUtil.
	 */
	private static class McSSLConnectionSocketFactory extends SSLConnectionSocketFactory {

		/**
		 * Instantiates a new mc ssl connection socket factory.
		 *
		 * @param sslContext
		 *            the ssl context
		 */
		public McSSLConnectionSocketFactory(final SSLContext sslContext) {
			super(sslContext);
		}

		/* (non-Javadoc)
		 * 
		 * @see org.apache.http.conn.ssl.SSLConnectionSocketFactory#prepareSocket(javax.net.ssl.SSLSocket) */
		@Override
		protected void prepareSocket(final SSLSocket socket) throws IOException {
			McSecureSocketUtil.configureClientSecureSocket(socket);
		}
	}

	/**
	 * Milliseconds: 10000 gives 10 s to connect and 10 s of socket inactivity before a read times
	 * out.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int RECEIVE_TIMEOUT = 10000;

	/**
	 * The response type chooses the callback: onOK receives the body and the Set-Cookie headers of
	 * a 200 reply, and onError receives any other status code.
	 */
	public static interface ResponseHandler<T> {
		T onOK(final String responseBody, final List<String> cookies) throws IOException;

		T onError(final int statusCode) throws IOException;
	}

	private static final String SET_COOKIE_HEADER = "Set-Cookie";

	private final URI resourceURI;
	private final CloseableHttpClient closeableHttpClient;

	public McSimpleHTTPClient(final URI resourceURI) {
		Preconditions.checkArgument(resourceURI != null, "The resource URI must not be null");
		Preconditions.checkArgument(resourceURI.getScheme() != null, "The resource URI must have a defined URI scheme such as http or https");
		Preconditions.checkArgument(resourceURI.getHost() != null, "The resource URI must have a defined host");
		this.resourceURI = resourceURI;
		final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(RECEIVE_TIMEOUT).setCookieSpec(CookieSpecs.STANDARD).build();
		final HttpClientBuilder httpClientBuilder = HttpClients.custom().setDefaultRequestConfig(requestConfig);

		if ("https".equals(resourceURI.getScheme())) {
			final SSLContext sslContext;
			try {
				sslContext = McSecureClientBasicSSLContextConfigurator.getInstance().getConfiguredSSLContext();
				httpClientBuilder.setSSLSocketFactory(new McSSLConnectionSocketFactory(sslContext)).setSSLContext(sslContext);
			} catch (final GeneralSecurityException gse) {
				throw McError.create("Could not create configured SSLContext", gse);
			}
		}

		this.closeableHttpClient = httpClientBuilder.build();
	}

	public <T> T execute(final ResponseHandler<? extends T> handler) throws McError, IOException {
		final long startNanoTime = System.nanoTime();
		try {
			final MiResponse response = execute();
			return response.handle(handler);
		} catch (final IOException e) {
			// Wraps an IOException from the handler callbacks, or any other that reaches here,
			// keeping the cause and naming the URI.
			throw new IOException("HTTP request failed: " + this.resourceURI, e);
		} finally {
			// Runs on success and failure alike; for example, 1,500,000,000 ns elapsed is logged
			// as 1500 ms.
			final long elapsedNanoSeconds = System.nanoTime() - startNanoTime;
			if (logger.isDebugEnabled()) {
				logger.debug("HTTP request took {} ms. Request URI: {}", TimeUnit.NANOSECONDS.toMillis(elapsedNanoSeconds), this.resourceURI);
			}
		}
	}

	/**
	 * Lets whatever McError.createNetworkException builds be thrown without declaring it, even if
	 * it is a checked exception.
	 */
	@SneakyThrows
	private MiResponse execute() {
		try {
			final HttpGet httpGet = new HttpGet(resourceURI);
			try (final CloseableHttpResponse closeableHttpResponse = closeableHttpClient.execute(httpGet)) {
				final int statusCode = closeableHttpResponse.getStatusLine().getStatusCode();
				// Only status 200 counts as success; a 204 or 201, for example, goes to onError
				// with that code even if a body was sent.
				if (statusCode == HttpStatus.SC_OK) {
					final HttpEntity httpEntity = closeableHttpResponse.getEntity();
					try {
						final String responseBody = EntityUtils.toString(httpEntity);
						// A 200 reply with a null or empty body fails this assertion instead of
						// reaching onOK.
						McAssert.assertFalse(Strings.isNullOrEmpty(responseBody), "Illegal state: Response entity was empty");
						final List<String> cookies = parseCookieHeader(closeableHttpResponse.getHeaders(SET_COOKIE_HEADER));
						return new McOkResponse(responseBody, cookies);
					} finally {
						// Consumes what is left of the entity even when the assertion fails, so
						// the connection can be released back to the client.
						EntityUtils.consume(httpEntity);
					}
				} else {
					return new McErrorResponse(statusCode);
				}
			}
		} catch (final IOException ioe) {
			throw McError.createNetworkException(ioe);
		}
	}

	/**
	 * Collects each header's toString form rather than getValue alone, in the order given; a reply
	 * with no Set-Cookie headers gives an empty list.
	 */
	private List<String> parseCookieHeader(final Header[] cookieHeaders) {
		final List<String> cookies = new ArrayList<>();
		for (final Header header : cookieHeaders) {
			cookies.add(header.toString());
		}
		return cookies;
	}

}
