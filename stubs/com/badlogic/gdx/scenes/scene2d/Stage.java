// Stand-in for libGDX's com.badlogic.gdx.scenes.scene2d.Stage (gdx 1.9.x): a root group drawn with the given
// batch through the given viewport. Nothing is rendered; actors are acted and their draw() is called.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage implements InputProcessor {
    private final Viewport viewport;
    private final Batch batch;
    private final Group root;

    public Stage(Viewport viewport, Batch batch) {
        if (viewport == null) {
            throw new IllegalArgumentException("viewport cannot be null.");
        }
        if (batch == null) {
            throw new IllegalArgumentException("batch cannot be null.");
        }
        this.viewport = viewport;
        this.batch = batch;
        root = new Group();
        root.setStage(this);
    }

    public Viewport getViewport() {
        return viewport;
    }

    public Batch getBatch() {
        return batch;
    }

    public Group getRoot() {
        return root;
    }

    public Array<Actor> getActors() {
        return root.getChildren();
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void act(float delta) {
        root.act(delta);
    }

    public void draw() {
        if (viewport.getCamera() != null) {
            viewport.getCamera().update();
        }
        if (!root.isVisible()) {
            return;
        }
        batch.begin();
        try {
            root.draw(batch, 1);
        } finally {
            batch.end();
        }
    }

    public void clear() {
        root.clearActions();
        root.clearChildren();
    }

    /** The batch was given to the stage, so, as in libGDX, the stage does not dispose of it. */
    public void dispose() {
        clear();
    }

    // No actor in the code has input listeners, so touches are not consumed.
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
}
