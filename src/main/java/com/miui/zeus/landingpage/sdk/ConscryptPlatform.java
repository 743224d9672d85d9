/*
 * Plugs Conscrypt into OkHttp's Platform hooks. buildIfSupported either returns an instance or
 * null, so the caller can fall back to another platform. The overrides send TLS extension setup,
 * SSLContext creation and ALPN lookup through Conscrypt when the socket is a Conscrypt socket, and
 * defer to the base Platform for any other socket.
 */
package com.miui.zeus.landingpage.sdk;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

public class ConscryptPlatform extends Platform {
    private ConscryptPlatform() {
    }

    /**
     * Returns null, not throwing, when the ConscryptEngineSocket class is absent or Conscrypt
     * reports it is unavailable.
     */
    public static Platform buildIfSupported() {
        try {
            Class.forName("org.conscrypt.ConscryptEngineSocket");
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            // This switches Conscrypt's process-wide default to engine-based sockets before any
            // instance exists, so it also affects sockets created outside this class.
            Conscrypt.setUseEngineSocketByDefault(true);
            return new ConscryptPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Provider newConscryptProvider() {
        // A new provider object is created on each call, so each getSSLContext call gets its own
        // provider instance.
        return new OpenSSLProvider();
    }

    @Override
    public void configureTlsExtensions(SSLSocket socket, String hostname, List<Protocol> list) throws java.io.IOException {
        if (Conscrypt.isConscrypt(socket)) {
            // Session tickets and the SNI hostname are set only when a hostname is given, while
            // the ALPN list below is applied either way.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(socket, true);
                Conscrypt.setHostname(socket, hostname);
            }
            Conscrypt.setApplicationProtocols(socket, Platform.alpnProtocolNames(list).toArray(new String[0]));
            return;
        }
        super.configureTlsExtensions(socket, hostname, list);
    }

    @Override
    public SSLContext getSSLContext() {
        try {
            // Any failure to obtain TLS surfaces as an unchecked IllegalStateException with the
            // original exception as its cause.
            return SSLContext.getInstance("TLS", newConscryptProvider());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider", e);
        }
    }

    @Override
    @Nullable
    public String getSelectedProtocol(SSLSocket socket) {
        if (Conscrypt.isConscrypt(socket)) {
            // Returns the ALPN protocol negotiated on this socket, which may be null, as the
            // annotation allows.
            return Conscrypt.getApplicationProtocol(socket);
        }
        return super.getSelectedProtocol(socket);
    }
}
