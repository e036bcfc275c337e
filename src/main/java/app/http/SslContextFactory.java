/*
 * Builds a TLS context for mutual authentication: key managers from the PKCS#12 client store
 * present the client certificate, and trust managers built only from the PEM certificates decide
 * which servers are accepted. readStream drains a stream into UTF-8 text.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the SSLContext of the custom SSL path: the client certificate from a PKCS#12 file and
 * the trusted CA from a PEM file.
 */
public class SslContextFactory {

    public static SslContextFactory instance = null;

    public SslContextFactory() {
    }

    public SSLContext createContext(InputStream pkcs12, String password, InputStream caPem) throws Exception {
        // A null password becomes an empty array, so the keystore load and the key manager init
        // get the same non-null value.
        char[] pass = password != null ? password.toCharArray() : new char[0];

        KeyStore clientStore = KeyStore.getInstance("PKCS12");
        clientStore.load(pkcs12, pass);
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientStore, pass);

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls creates the empty store that must exist before entries can be set.
        trustStore.load(null, null);
        int i = 0;
        for (Certificate ca : certificateFactory.generateCertificates(caPem)) {
            // Each PEM certificate gets its own alias, so a file holding two CAs gives ca0 and
            // ca1.
            trustStore.setCertificateEntry("ca" + (i++), ca);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Closes the caller's stream after the last read.
        in.close();
        return out.toString("UTF-8");
    }
}
