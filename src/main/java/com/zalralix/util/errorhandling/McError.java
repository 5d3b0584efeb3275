/*
 * Unchecked exception that can only be built through its static factories because the constructor
 * is private; the network factory puts a fixed prefix before the IOException's message and keeps
 * the IOException as the cause.
 */
package com.zalralix.util.errorhandling;

import java.io.IOException;

/**
 * The library's unchecked error.
 */
public final class McError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private McError(final String message, final Throwable cause) {
		super(message, cause);
	}

	public static McError create(final String message, final Throwable cause) {
		return new McError(message, cause);
	}

	public static McError createNetworkException(final IOException ioe) {
		return new McError("Network exchange failed: " + ioe.getMessage(), ioe);
	}
}
