package com.talletia.android.ztelink.httptransfer;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS socket factory for the feedback server: trusts the certificates of the given key store
 * (the one ZteHttpClient builds from assets/client_key.cer) and keeps the host name check.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }
}
