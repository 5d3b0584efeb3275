package com.zalralix.lib.common.protocol.security;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Creates the client SSLContext: TLS with the JVM's default key and trust managers, so that {@code javax.net.ssl.trustStore} decides what is trusted.
 */
public enum McSecureClientBasicSSLContextConfigurator {
	INSTANCE;

	public static McSecureClientBasicSSLContextConfigurator getInstance() {
		return INSTANCE;
	}

	public SSLContext getConfiguredSSLContext() throws GeneralSecurityException {
		final SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null arguments make init use the default key managers, trust managers and SecureRandom.
		// Each call builds a new context.
		sslContext.init(null, null, null);
		return sslContext;
	}
}
