// Stand-in for libGDX's com.badlogic.gdx.utils.viewport.Viewport (gdx 1.9.x): a camera and the screen area it
// maps to.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;

public abstract class Viewport {
    private Camera camera;
    private float worldWidth;
    private float worldHeight;
    private int screenWidth;
    private int screenHeight;

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public float getWorldWidth() {
        return worldWidth;
    }

    public float getWorldHeight() {
        return worldHeight;
    }

    public void setWorldSize(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /** Sets the screen size and fits the world to it; with centerCamera the camera is centred on the world. */
    public abstract void update(int screenWidth, int screenHeight, boolean centerCamera);

    protected void apply(boolean centerCamera) {
        if (camera == null) {
            return;
        }
        camera.viewportWidth = worldWidth;
        camera.viewportHeight = worldHeight;
        if (centerCamera) {
            camera.positionX = worldWidth / 2f;
            camera.positionY = worldHeight / 2f;
        }
        camera.update();
    }
}
