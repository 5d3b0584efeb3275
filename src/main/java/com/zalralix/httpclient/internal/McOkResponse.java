/*
 * Carries the body and Set-Cookie strings of a 200 reply, and handle passes both to the handler's
 * onOK and returns its result.
 */
package com.zalralix.httpclient.internal;

import com.zalralix.httpclient.McSimpleHTTPClient;

import java.io.IOException;
import java.util.List;

/**
 * Internal result class from http GET
 */
public final class McOkResponse implements MiResponse {

	private final String entity;
	/**
	 * Stored as passed in, so the handler receives the same list the client built.
	 */
	private final List<String> cookies;

	public McOkResponse(final String entity, final List<String> cookies) {
		this.entity = entity;
		this.cookies = cookies;
	}

	/* (non-Javadoc)
	 * 
	 * @see com.zalralix.httpclient.internal.MiResponse#handle(com.zalralix.httpclient.McSimpleHTTPClient.ResponseHandler) */
	@Override
	public <T> T handle(final McSimpleHTTPClient.ResponseHandler<? extends T> handler) throws IOException {
		return handler.onOK(this.entity, this.cookies);
	}

	@Override
	public String toString() {
		// Prints the body but not the cookies.
		return "McOkResponse [entity=" + entity + "]";
	}
}
