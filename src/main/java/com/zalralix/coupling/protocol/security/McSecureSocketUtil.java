/*
 * Narrows a client SSLSocket's enabled protocols to whichever of TLSv1.2 and TLSv1.3 the socket
 * supports, in the socket's own supported order rather than the list's order.
 */
package com.zalralix.coupling.protocol.security;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Configures client sockets to use TLSv1.2 and TLSv1.3 only.
 */
public final class McSecureSocketUtil {
	private static final List<String> CLIENT_PROTOCOLS = List.of("TLSv1.2", "TLSv1.3");

	private McSecureSocketUtil() {
	}

	public static void configureClientSecureSocket(final SSLSocket socket) {
		socket.setEnabledProtocols(Arrays.stream(socket.getSupportedProtocols()).filter(CLIENT_PROTOCOLS::contains).toArray(String[]::new));
	}
}
