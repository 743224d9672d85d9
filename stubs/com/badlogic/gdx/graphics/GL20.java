// Stand-in for libGDX's com.badlogic.gdx.graphics.GL20 (gdx 1.9.x): the two calls and constants the code uses.
// The stand-in backend implements it without OpenGL (it only keeps the clear colour).
package com.badlogic.gdx.graphics;

public interface GL20 {
    int GL_DEPTH_BUFFER_BIT = 0x00000100;
    int GL_COLOR_BUFFER_BIT = 0x00004000;

    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);
}
