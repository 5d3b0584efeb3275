/*
 * Carries the status code of a GET reply that was not 200, and handle passes it to the handler's
 * onError and returns whatever that callback produces.
 */
package com.zalralix.httpclient.internal;

import com.zalralix.httpclient.McSimpleHTTPClient;

import java.io.IOException;

/**
 * Internal result class from http GET
 */
public final class McErrorResponse implements MiResponse {
	private final int status;

	public McErrorResponse(final int status) {
		this.status = status;
	}

	/* (non-Javadoc)
	 * 
	 * @see com.zalralix.httpclient.internal.MiResponse#handle(com.zalralix.httpclient.McSimpleHTTPClient.ResponseHandler) */
	@Override
	public <T> T handle(final McSimpleHTTPClient.ResponseHandler<? extends T> handler) throws IOException {
		return handler.onError(this.status);
	}

	@Override
	public String toString() {
		return "McErrorResponse [status=" + status + "]";
	}
}
