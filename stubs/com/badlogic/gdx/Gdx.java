// Stand-in for libGDX's com.badlogic.gdx.Gdx (gdx 1.9.x): the static environment the backend fills in.
// Here the backend is the stand-in fragment com.badlogic.gdx.backends.android.AndroidFragmentApplication,
// which sets these fields when its view is created.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Application app;
    public static Graphics graphics;
    public static Input input;
    public static Files files;
    public static GL20 gl;
}
