// Stand-in for libGDX's com.badlogic.gdx.Graphics (gdx 1.9.x). `d()` is the minified name the code calls for
// getDeltaTime().
package com.badlogic.gdx;

public interface Graphics {
    int getWidth();

    int getHeight();

    /** getDeltaTime(): seconds between the last frame and the one before it. */
    float d();
}
