// Stand-in for libGDX's com.badlogic.gdx.Graphics (gdx 1.9.x).
package com.badlogic.gdx;

public interface Graphics {
    int getWidth();

    int getHeight();

    /** Seconds between the last frame and the one before it. */
    float getDeltaTime();
}
