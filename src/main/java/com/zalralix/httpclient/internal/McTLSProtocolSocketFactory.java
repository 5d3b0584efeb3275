/*
 * Supplies TLS client sockets to Commons HttpClient from the JVM's default SSL socket factory,
 * passing each new socket to McSecureSocketUtil.configureClientSecureSocket before it is returned.
 * The two shorter createSocket overloads fill in defaults and end in the params overload, which
 * binds and then connects. The layering overload wraps an already connected socket instead.
 */
package com.zalralix.httpclient.internal;

import com.zalralix.coupling.protocol.security.McSecureSocketUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public enum McTLSProtocolSocketFactory implements SecureProtocolSocketFactory {
  @Deprecated
  INSTANCE;

  public static SecureProtocolSocketFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
    // A null local address with port 0 binds to the wildcard address and an ephemeral port.
    return this.createSocket(host, port, null, 0);
  }

  @Override
  public Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort) throws IOException,
      UnknownHostException {
    // The connect timeout comes from a freshly built params object.
    return this.createSocket(host, port, localAddress, localPort, new HttpConnectionParams());
  }

  @Override
  public Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort, final HttpConnectionParams params)
      throws IOException, UnknownHostException, ConnectTimeoutException {
    final SocketFactory socketfactory = SSLSocketFactory.getDefault();
    final SSLSocket socket = (SSLSocket) socketfactory.createSocket();
    // Configuration runs before bind and connect.
    McSecureSocketUtil.configureClientSecureSocket(socket);
    final InetSocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
    socket.bind(localaddr);
    final InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
    final int timeout = params.getConnectionTimeout();
    // A timeout of 0 or below falls through to connect with no time limit.
    if (timeout > 0) {
      socket.connect(remoteaddr, timeout);
    } else {
      socket.connect(remoteaddr);
    }
    return socket;
  }

  @Override
  public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException, UnknownHostException {
    final SSLSocketFactory socketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    // With autoClose true, closing the TLS socket also closes the wrapped one.
    final SSLSocket sslSocket = (SSLSocket) socketfactory.createSocket(socket, host, port, autoClose);
    McSecureSocketUtil.configureClientSecureSocket(sslSocket);
    return sslSocket;
  }

}
