package com.zalralix.httpclient.internal;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * A replacement for the HttpClient's original version. It takes/keeps the port number intact when setting the host.
 *
 */
public final class McHostConfiguration extends HostConfiguration {

	@Override
	public synchronized void setHost(final URI uri) {
		// Same scheme: keep the current Protocol and take host and port from the URI. A different
		// scheme lets the base class switch protocol.
		if (this.getProtocol() != null && this.getProtocol().getScheme().equals(uri.getScheme())) { // same scheme as we're already using
			try {
				this.setHost(uri.getHost(), uri.getPort(), this.getProtocol());
			} catch (final URIException e) {
				// The overridden method cannot declare the checked URIException from getHost.
				throw new IllegalArgumentException("Invalid request URI: " + uri, e);
			}
		} else {
			// use the baseclass implementation to switch the protocol
			super.setHost(uri);
		}
	}

}
