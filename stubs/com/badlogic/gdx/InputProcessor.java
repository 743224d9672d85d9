// Stand-in for libGDX's com.badlogic.gdx.InputProcessor (gdx 1.9.x), reduced to the touch events the stand-in
// view forwards. Coordinates are in pixels with y pointing down, as in libGDX.
package com.badlogic.gdx;

public interface InputProcessor {
    boolean touchDown(int screenX, int screenY, int pointer, int button);

    boolean touchUp(int screenX, int screenY, int pointer, int button);

    boolean touchDragged(int screenX, int screenY, int pointer);
}
