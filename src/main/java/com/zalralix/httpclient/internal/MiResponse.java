package com.zalralix.httpclient.internal;

import com.zalralix.httpclient.McSimpleHTTPClient;

import java.io.IOException;

/**
 * Internal result class from http GET
 */
public interface MiResponse {

	/**
	 * Each implementation calls exactly one handler callback and returns its result.
	 */
	public <T> T handle(final McSimpleHTTPClient.ResponseHandler<? extends T> handler) throws IOException;

}
