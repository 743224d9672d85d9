// Stand-in for libGDX's com.badlogic.gdx.utils.viewport.ScreenViewport (gdx 1.9.x): one world unit per screen
// pixel.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;

public class ScreenViewport extends Viewport {
    private float unitsPerPixel = 1f;

    public ScreenViewport(Camera camera) {
        setCamera(camera);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        setScreenSize(screenWidth, screenHeight);
        setWorldSize(screenWidth * unitsPerPixel, screenHeight * unitsPerPixel);
        // libGDX's apply also sets the GL viewport; no GL call happens here.
        apply(centerCamera);
    }

    public void setUnitsPerPixel(float unitsPerPixel) {
        this.unitsPerPixel = unitsPerPixel;
    }
}
