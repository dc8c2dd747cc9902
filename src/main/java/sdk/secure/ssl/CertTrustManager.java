/*
 * Combines the platform's default X.509 trust manager with one built from a bundled PEM file. A
 * server chain is accepted as soon as any of them accepts it. The default manager is always added
 * first, so the list is never empty.
 */
package sdk.secure.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server that either the certificates bundled in assets/cacert.pem or the platform's
 * default trust store trust. A null context means the default store alone.
 */
public class CertTrustManager implements X509TrustManager {
    private final List<X509TrustManager> managers = new ArrayList<>();

    public CertTrustManager(Context context) throws GeneralSecurityException, IOException {
        // A null key store makes the factory use the platform's default trust store.
        managers.add(trustManager(null));
        if (context != null) {
            KeyStore bundled = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; entries can't be set before a store is
            // loaded.
            bundled.load(null, null);
            try (InputStream in = context.getAssets().open("cacert.pem")) {
                int index = 0;
                for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    // Each certificate in the file gets its own alias (ca0, ca1 and so on), so
                    // none overwrites another.
                    bundled.setCertificateEntry("ca" + index++, cert);
                }
            }
            managers.add(trustManager(bundled));
        }
    }

    private static X509TrustManager trustManager(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // This manager never accepts a client certificate.
        throw new CertificateException("Client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager manager : managers) {
            try {
                manager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        // Reached only when every manager rejected the chain; when the bundled manager exists, its
        // reason is the one thrown, because it is tried last.
        throw last;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager manager : managers) {
            // The result is the union of both managers' issuers, default ones first, with no
            // duplicates removed.
            issuers.addAll(List.of(manager.getAcceptedIssuers()));
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
