// Stand-in for libGDX's com.badlogic.gdx.graphics.Camera (gdx 1.9.x): viewport size and position only.
package com.badlogic.gdx.graphics;

public abstract class Camera {
    public float viewportWidth;
    public float viewportHeight;
    /** Camera centre (x, y); the stand-in keeps no z or matrices. */
    public float positionX;
    public float positionY;

    public void update() {
    }
}
