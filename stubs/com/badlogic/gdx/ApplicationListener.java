// Stand-in for libGDX's com.badlogic.gdx.ApplicationListener (gdx 1.9.x), the engine's life-cycle callbacks.
package com.badlogic.gdx;

public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
