// Stand-in for libGDX's com.badlogic.gdx.Input (gdx 1.9.x): only the input processor hook the code uses.
package com.badlogic.gdx;

public interface Input {
    void setInputProcessor(InputProcessor processor);

    InputProcessor getInputProcessor();
}
