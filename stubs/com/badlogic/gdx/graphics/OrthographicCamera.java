// Stand-in for libGDX's com.badlogic.gdx.graphics.OrthographicCamera (gdx 1.9.x).
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
    public float zoom = 1f;

    public OrthographicCamera() {
    }

    /** setToOrtho(false, w, h): centres the camera on a w x h view. */
    public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        positionX = zoom * viewportWidth / 2f;
        positionY = zoom * viewportHeight / 2f;
        update();
    }
}
