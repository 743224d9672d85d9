// Stand-in for libGDX's com.badlogic.gdx.Application (gdx 1.9.x): only postRunnable, which the code calls.
package com.badlogic.gdx;

public interface Application {
    /** Queues the runnable to run on the render thread before the next frame is rendered. */
    void postRunnable(Runnable runnable);
}
