/*
 * Validates X.509 certificate chains by passing them to the platform's default trust manager,
 * which is loaded once per instance from a TrustManagerFactory initialised with a null KeyStore,
 * so it uses the platform's default trust store. Both check methods first go through
 * requireTrustManager. A null or empty chain, or a missing platform manager, therefore ends in
 * CertificateException instead of acceptance. getAcceptedIssuers mirrors the platform manager, or
 * gives an empty array when there is none.
 */
package com.quararex.tt.weibo.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllCertManager implements X509TrustManager{

	final TrustAllSocketFactory outer;
	
	// platform trust manager that does the actual chain validation
	private final X509TrustManager systemTrustManager;
	
	TrustAllCertManager(TrustAllSocketFactory trustallsocketfactory) {
		super();
		outer = trustallsocketfactory;
		systemTrustManager = loadSystemTrustManager();
	}

	/**
	 * Scans the factory's managers in order and returns the first X509 one; when the list holds
	 * none, it falls through to null just like the exception path.
	 */
	private static X509TrustManager loadSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e) {
			// no platform trust manager: every check below is rejected
		}
		return null;
	}

	/**
	 * Shared precondition for both checks: it throws before delegating when no platform manager
	 * loaded or the chain is null or of length 0, so the delegate never receives an empty chain.
	 */
	private X509TrustManager requireTrustManager(X509Certificate[] chain) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		return systemTrustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		requireTrustManager(chain).checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		requireTrustManager(chain).checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// With no platform manager an empty array is returned rather than null, so callers can
		// iterate the result without a check.
		if (systemTrustManager == null) {
			return new X509Certificate[0];
		}
		return systemTrustManager.getAcceptedIssuers();
	}
	
}
