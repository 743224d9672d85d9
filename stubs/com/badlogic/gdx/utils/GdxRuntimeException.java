// Stand-in for libGDX's com.badlogic.gdx.utils.GdxRuntimeException (gdx 1.9.x): thrown by the stand-in for file
// and parsing errors, as the real engine does (callers catch Exception).
package com.badlogic.gdx.utils;

public class GdxRuntimeException extends RuntimeException {
    public GdxRuntimeException(String message) {
        super(message);
    }

    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
