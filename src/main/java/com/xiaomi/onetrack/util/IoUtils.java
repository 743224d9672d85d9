/*
 * Stream and connection helpers: readBytes drains a stream into memory, and the close overloads
 * release a stream or disconnect a connection, doing nothing on null.
 */
package com.xiaomi.onetrack.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class IoUtils {

    private IoUtils() {
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4096 bytes at a time until read returns -1, copying only the n bytes actually
        // read; the stream is left open.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // A failing close is swallowed, so cleanup code cannot throw from here.
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void close(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
