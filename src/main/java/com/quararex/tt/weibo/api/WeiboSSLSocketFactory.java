/*
 * Makes the HTTPS sockets for the client built by WeiboHttp.createHttpClient. Both createSocket
 * overrides take sockets from this class's own TLS SSLContext rather than the parent's. The
 * layered variant checks the host name with the parent's verifier before returning the socket.
 */
package com.quararex.tt.weibo.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 继承自SSLSocketFactory，使用TLS的SSLContext（系统默认的证书校验）创建Socket
 */
public class WeiboSSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public WeiboSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null key and trust managers make SSLContext use the platform defaults and a default
		// SecureRandom.
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The check runs before the socket is handed back, so a mismatching name throws from here.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

}
