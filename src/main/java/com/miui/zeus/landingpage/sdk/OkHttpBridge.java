/*
 * Abstract gateway to okhttp3 operations on connection pools, routes, header builders, response
 * builders and TLS socket setup. Callers reach it through the static instance field, which stays
 * null until an implementation is assigned.
 */
package com.miui.zeus.landingpage.sdk;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class OkHttpBridge {
    /**
     * Calling any method through this field before an implementation is assigned throws
     * NullPointerException.
     */
    public static OkHttpBridge instance = null;

    public abstract void putConnection(okhttp3.ConnectionPool connectionPool, okhttp3.internal.connection.RealConnection connection);

    public abstract void applyConnectionSpec(okhttp3.ConnectionSpec spec, SSLSocket socket, boolean isFallback);

    public abstract okhttp3.internal.connection.RealConnection getConnection(okhttp3.ConnectionPool pool, okhttp3.Address address,
                                                                  okhttp3.internal.connection.StreamAllocation streamAllocation, okhttp3.Route route);

    public abstract boolean equalsNonHost(okhttp3.Address a, okhttp3.Address b);

    /**
     * Takes the same pool, address and stream allocation as getConnection, but returns a Socket
     * instead of a connection.
     */
    public abstract Socket deduplicate(okhttp3.ConnectionPool pool, okhttp3.Address address,
                                       okhttp3.internal.connection.StreamAllocation streamAllocation);

    /**
     * The "lenient" methods add raw header data to a Headers.Builder, given either as a name and
     * value or as one unsplit line.
     */
    public abstract void addLenientPair(okhttp3.Headers.Builder builder,
                                        String name, String value);

    /**
     * Reads the status code held by a response builder that has not been built yet.
     */
    public abstract int code(okhttp3.Response.Builder response);

    public abstract void addLenientLine(okhttp3.Headers.Builder builder, String line);

    public abstract okhttp3.internal.connection.RouteDatabase getRouteDatabase(okhttp3.ConnectionPool connectionPool);

    public abstract boolean connectionBecameIdle(okhttp3.ConnectionPool pool, okhttp3.internal.connection.RealConnection connection);
}
