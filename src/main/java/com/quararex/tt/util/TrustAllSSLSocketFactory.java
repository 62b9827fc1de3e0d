/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, which is set up with a
 * TrustAllManager so certificate checks go to the platform trust manager. Both socket-creation
 * paths are overridden to use that context, and the layered path runs the configured hostname
 * verifier itself.
 */
package com.quararex.tt.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Created during field initialisation, before the constructor body runs, so it already exists
	 * when init is called. A NoSuchAlgorithmException from getInstance is covered by the
	 * constructor's throws clause.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManager tm = new TrustAllManager(this);

		// With null key managers, no client certificate is offered. With a null SecureRandom, the
		// default random source is used.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// layered sockets skip the base class check, so verify the host here
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context, which the caller connects later.
		return sslContext.getSocketFactory().createSocket();
	}

}
