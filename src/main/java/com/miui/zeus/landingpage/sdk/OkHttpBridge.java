package com.miui.zeus.landingpage.sdk;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Abstract access point for okhttp internals. The static instance stays null until a subclass
 * assigns it, so callers must not use it before then.
 */
public abstract class OkHttpBridge {
    public static OkHttpBridge instance = null;

    public abstract void putConnection(okhttp3.j connectionPool, okhttp3.internal.connection.c_2 connection);

    public abstract void applyConnectionSpec(okhttp3.k spec, SSLSocket socket, boolean isFallback);

    public abstract okhttp3.internal.connection.c_2 getConnection(okhttp3.j pool, okhttp3.a address,
                                                                  okhttp3.internal.connection.f streamAllocation, okhttp3.c0 route);

    public abstract boolean equalsNonHost(okhttp3.a a, okhttp3.a b);

    public abstract Socket deduplicate(okhttp3.j pool, okhttp3.a address,
                                       okhttp3.internal.connection.f streamAllocation);

    public abstract void addLenientPair(okhttp3.s.a builder,
                                        String name, String value);

    public abstract int code(okhttp3.a0.a response);

    public abstract void addLenientLine(okhttp3.s.a builder, String line);

    public abstract okhttp3.internal.connection.d getRouteDatabase(okhttp3.j connectionPool);

    public abstract boolean connectionBecameIdle(okhttp3.j pool, okhttp3.internal.connection.c_2 connection);
}
