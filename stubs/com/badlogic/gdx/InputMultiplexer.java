// Stand-in for libGDX's com.badlogic.gdx.InputMultiplexer (gdx 1.9.x): offers each event to its processors in
// the order they were added until one handles it.
package com.badlogic.gdx;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers each touch event to its processors in the order added, stopping at the first that returns
 * true; unlike libGDX's class, processors cannot be removed, inserted or replaced.
 */
public class InputMultiplexer implements InputProcessor {
    private final List<InputProcessor> processors = new ArrayList<>();

    public void addProcessor(InputProcessor processor) {
        if (processor == null) {
            throw new NullPointerException("processor cannot be null");
        }
        processors.add(processor);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        for (InputProcessor p : new ArrayList<>(processors)) {
            if (p.touchDown(screenX, screenY, pointer, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        for (InputProcessor p : new ArrayList<>(processors)) {
            if (p.touchUp(screenX, screenY, pointer, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        for (InputProcessor p : new ArrayList<>(processors)) {
            if (p.touchDragged(screenX, screenY, pointer)) {
                return true;
            }
        }
        return false;
    }
}
