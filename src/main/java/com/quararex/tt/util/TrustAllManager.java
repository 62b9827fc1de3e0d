/*
 * X509 trust manager that hands client and server certificate checks to the platform's default
 * X509 trust manager. That manager is taken from the default TrustManagerFactory, initialised with
 * the system trust store. If no such manager is found, every check throws CertificateException and
 * no issuers are reported.
 */
package com.quararex.tt.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	final TrustAllSSLSocketFactory factory;

	// platform trust manager that performs the actual certificate checks
	private final X509TrustManager systemTrustManager;

	TrustAllManager(TrustAllSSLSocketFactory trustAllSocketFactory)
			throws NoSuchAlgorithmException, KeyStoreException {
		factory = trustAllSocketFactory;

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing null makes the factory use the platform's default trust store.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				// The first X509 manager found is used, and any later ones are ignored.
				break;
			}
		}
		// Stays null if the factory provided no X509 manager, and the check methods below then
		// reject every chain.
		systemTrustManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("no system trust manager");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("no system trust manager");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Returns an empty array, not null, when there is no platform manager.
		return systemTrustManager == null ? new X509Certificate[0]
				: systemTrustManager.getAcceptedIssuers();
	}

}
