// Stand-in for libGDX's com.badlogic.gdx.utils.viewport.ScreenViewport (gdx 1.9.x), which R8 moved into this
// package as `z6`: one world unit per screen pixel.
package com.miui.zeus.landingpage.sdk;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.viewport.Viewport;

public class z6 extends Viewport {
    private float unitsPerPixel = 1f;

    public z6(Camera camera) {
        setCamera(camera);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        setScreenSize(screenWidth, screenHeight);
        setWorldSize(screenWidth * unitsPerPixel, screenHeight * unitsPerPixel);
        apply(centerCamera);
    }

    public void setUnitsPerPixel(float unitsPerPixel) {
        this.unitsPerPixel = unitsPerPixel;
    }
}
