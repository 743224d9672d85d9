// Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidApplicationConfiguration (gdx-backend-android
// 1.9.x). The stand-in backend reads none of it (there is no GL).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public int r = 8, g = 8, b = 8, a = 0;
    public int depth = 16;
    public int stencil = 0;
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    public boolean useImmersiveMode = false;
}
