/*
 * Wraps the default X509 trust manager built from a given KeyStore and adds a pin on servers:
 * after normal chain validation, the leaf certificate's issuer and subject names must hash to a
 * listed value. Client checks and accepted issuers go straight to the wrapped manager.
 */
package com.zenbevio.pay.sdk.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * 校验服务端证书链，并通过证书颁发者与主题名称的哈希值校验服务端证书
 */
class PinnedTrustManager implements X509TrustManager {
	/**
	 * Compared with String.hashCode of the issuer name followed by the subject name; trusting
	 * another server means adding its hash here.
	 */
	private final static int[] pinnedHashes = { 1373588620 };

	private X509TrustManager delegate = null;

	public PinnedTrustManager(KeyStore truststore)
			throws KeyStoreException, NoSuchAlgorithmException {

		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());

		factory.init(truststore);

		TrustManager[] trustManagers = factory.getTrustManagers();

		if (trustManagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Only the first trust manager the factory returns is used; an empty array is reported as
		// NoSuchAlgorithmException.
		this.delegate = (X509TrustManager) trustManagers[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates,
			String s) throws CertificateException {
		delegate.checkClientTrusted(x509Certificates, s);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates,
			String s) throws CertificateException {

		// Runs first, so a chain the key store rejects fails before the pin is checked.
		delegate.checkServerTrusted(x509Certificates, s);

		if (x509Certificates != null && x509Certificates.length > 0) {
			X509Certificate certificate = x509Certificates[0];
			boolean contain = false;
			X500Principal issuerPrincipal = certificate
					.getIssuerX500Principal();
			X500Principal subjectPrincipal = certificate
					.getSubjectX500Principal();
			// Both names come from getName() in RFC 2253 form, joined without a separator, then
			// hashed as a Java String.
			int hash = new StringBuilder().append(issuerPrincipal.getName())
					.append(subjectPrincipal.getName()).toString().hashCode();

			for (int i = 0; i < pinnedHashes.length; i++) {
				if (pinnedHashes[i] == hash) {
					contain = true;
					break;
				}
			}

			if (contain) {
				return;
			}
		}
		// Reached for a null or empty chain or an unlisted hash, so any unmatched server is
		// refused.
		throw new CertificateException();

	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
